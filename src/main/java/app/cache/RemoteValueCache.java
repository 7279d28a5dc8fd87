package app.cache;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import app.common.Scheduler;
import app.common.StringUtils;

import app.storage.KeyValueStorage;

/**
 * Keeps two string maps and one string value in memory and writes changes to the store later
 * through the scheduler, so callers never wait on a store write.
 */
public class RemoteValueCache {

    /**
     * The namespace the data is stored under.
     */
    private final String namespace;

    /**
     * The store the data is written to.
     */
    private final RemoteStore store;

    /**
     * The scheduler that runs the flush tasks.
     */
    private final Scheduler scheduler;


    /**
     * The bucket created with the {@code secure} flag off.
     */
    private final CacheBucket plainBucket;

    /**
     * The bucket created with the {@code secure} flag on.
     */
    private final CacheBucket secureBucket;

    /**
     * The current value, marked while it still has to be written to the store.
     */
    private final AtomicMarkableReference<String> pendingValue;


    /**
     * Creates a new cache instance.
     *
     * @param namespace the namespace the data is stored under
     * @param provider  the storage the store is backed by
     * @param scheduler the scheduler that runs the flush tasks
     */
    public RemoteValueCache(String namespace, KeyValueStorage provider, Scheduler scheduler) {
        // The two buckets differ only in the secure flag, which picks their size limit and is
        // passed along when they are saved.
        this.plainBucket = new CacheBucket(false);
        this.secureBucket = new CacheBucket(true);
        // Starts with a null value and no mark, so nothing is written until setValue changes it.
        this.pendingValue = new AtomicMarkableReference<>(null, false);
        this.namespace = namespace;
        this.store = new RemoteStore(provider);
        this.scheduler = scheduler;
    }

    /**
     * Handles the pending flush request by flushing the pending data to the store.
     *
     * @return always {@code null}
     */
    private Void runFlush() {
        // Adapts flush to the Callable form the scheduler takes.
        flush();
        return null;
    }


    /**
     * Creates the cache and fills both buckets and the value with the data
     * already kept in the store.
     *
     * @param namespace the data namespace
     * @param provider  the data provider
     * @param scheduler the scheduler that runs the flush tasks
     * @return the cache instance
     */
    public static RemoteValueCache create(String namespace, KeyValueStorage provider, Scheduler scheduler) {
        RemoteStore remoteStore = new RemoteStore(provider);
        RemoteValueCache remoteValueCache = new RemoteValueCache(namespace, provider, scheduler);
        // Loaded data goes straight into the maps and the value is set unmarked, so nothing read
        // from the store is scheduled to be written back.
        remoteValueCache.plainBucket.data.getReference().putAll(remoteStore.loadBucket(namespace, false));
        remoteValueCache.secureBucket.data.getReference().putAll(remoteStore.loadBucket(namespace, true));
        remoteValueCache.pendingValue.set(remoteStore.loadValue(namespace), false);
        return remoteValueCache;
    }

    /**
     * Reads the value kept in the store for the namespace.
     *
     * @param namespace the value namespace
     * @param provider  the data provider
     * @return the stored value
     */
    public static String loadValue(String namespace, KeyValueStorage provider) {
        RemoteStore remoteStore = new RemoteStore(provider);
        return remoteStore.loadValue(namespace);
    }

    /**
     * Writes the value held in {@link #pendingValue} to the store if it is marked as changed.
     */
    private void flush() {
        boolean dirty = false;
        String value = null;
        // The mark is read and cleared under the same lock setValue uses, so a value set after
        // this block is marked again and gets its own flush.
        synchronized (pendingValue) {
            if (pendingValue.isMarked()) {
                dirty = true;
                value = getValue();
                pendingValue.set(value, false);
            }
        }

        // The store write happens outside the lock so setValue does not block on it.
        if (dirty) {
            store.saveValue(namespace, value);
        }
    }

    /**
     * Gets the entries of the plain bucket.
     *
     * @return the requested values
     */
    public Map<String, String> getPlainMap() {
        return plainBucket.toMap();
    }

    /**
     * Gets the entries of the secure bucket.
     *
     * @return the requested values
     */
    public Map<String, String> getSecureMap() {
        return secureBucket.toMap();
    }


    /**
     * Gets the current value.
     *
     * @return the requested value
     */
    public String getValue() {
        return pendingValue.getReference();
    }


    /**
     * Adds a key-value pair to the secure bucket.
     *
     * @param key   the entry key
     * @param value the entry value
     * @return {@code true} if the entry is added to the bucket, {@code false} otherwise
     */
    public boolean putSecure(String key, String value) {
        return secureBucket.put(key, value);
    }


    /**
     * Sets the value, shortened with {@link BoundedMap#truncate(String, int)}, and schedules
     * a flush for it. Nothing happens if it equals the current value.
     *
     * @param value the value requested for storing
     */
    public void setValue(String value) {
        // Values are compared after truncation to 1024, so two inputs that truncate to the same
        // string count as unchanged.
        String newValue = BoundedMap.truncate(value, 1024);
        synchronized (pendingValue) {
            if (StringUtils.equal(newValue, pendingValue.getReference())) {
                return;
            }
            // The mark tells flush there is something to write.
            pendingValue.set(newValue, true);
        }
        // Each change schedules a flush; a flush that finds the mark already cleared writes
        // nothing.
        scheduler.schedule(this::runFlush);
    }


    /**
     * Represents a bucket of similar entries.
     */
    private class CacheBucket {

        /**
         * The bucket data together with a modification tag.
         */
        final AtomicMarkableReference<BoundedMap> data;

        /**
         * Selects the size limit of the bucket and is passed to the store with the entries.
         */
        private final boolean secure;

        /**
         * A null-or-pending flush task for this bucket.
         */
        private final AtomicReference<Callable<Void>> pendingFlush;


        /**
         * Creates a new bucket.
         *
         * @param secure {@code true} for the bucket with the larger size limit, {@code false} otherwise
         */
        public CacheBucket(boolean secure) {
            // Both buckets share the first limit of 64; the second is 8192 when secure and 1024
            // otherwise.
            this.data = new AtomicMarkableReference<>(new BoundedMap(
                    64, secure
                    ? 8192
                    : 1024), false);
            // Null means no flush is queued for this bucket.
            this.pendingFlush = new AtomicReference<>(null);
            this.secure = secure;
        }

        /**
         * Clears {@link #pendingFlush} and flushes the bucket with {@link #flushToStore()}.
         *
         * @return always {@code null}
         */
        private Void clearPendingFlush() {
            // Cleared before the write so that a put arriving during the store call queues a new
            // flush instead of relying on this one.
            pendingFlush.set(null);
            flushToStore();
            return null;
        }

        /**
         * Stages this bucket for future flush with {@link #flushToStore()} if no flush operation
         * is already scheduled.
         */
        private void scheduleFlush() {
            Callable<Void> flushOperation = this::clearPendingFlush;
            // Only the caller that installs its task schedules it, so at most one flush is queued
            // per bucket; later puts only mark the data.
            if (pendingFlush.compareAndSet(null, flushOperation)) {
                scheduler.schedule(flushOperation);
            }
        }

        /**
         * Flushes the pending set of entries to the {@link #store} by calling
         * {@link RemoteStore#saveBucket(String, Map, boolean)}.
         */
        private void flushToStore() {
            Map<String, String> targetMap = null;
            // Same lock as put, so the snapshot and the cleared mark match the entries added so
            // far.
            synchronized (this) {
                if (data.isMarked()) {
                    BoundedMap reference = data.getReference();
                    targetMap = reference.toMap();
                    // Only the mark is cleared; the same map stays in place and keeps collecting
                    // entries.
                    data.set(data.getReference(), false);
                }
            }

            if (targetMap != null) {
                // Written outside the lock so puts are not held up by the store.
                store.saveBucket(namespace, targetMap, secure);
            }
        }


        /**
         * Gets the latest available version of the bucket data in the form of a map.
         *
         * @return the map version
         */
        public Map<String, String> toMap() {
            return data.getReference().toMap();
        }

        /**
         * Adds a new entry to the bucket.
         *
         * @param key   the entry key
         * @param value the entry value
         * @return {@code true} if the entry is added to the bucket, {@code false} otherwise
         */
        public boolean put(String key, String value) {
            synchronized (this) {
                // A rejected entry leaves the mark unchanged and schedules nothing.
                if (!data.getReference().add(key, value)) {
                    return false;
                }
                data.set(data.getReference(), true);
            }
            // Scheduled after the lock is released; if a flush is already queued this does
            // nothing.
            scheduleFlush();
            return true;
        }
    }
}
