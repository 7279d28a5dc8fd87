/*
 * Runs a put of many objects, each through either the one shared resolver d or the resolver from
 * its own type mapping, and gathers one result per object into a g_2. With c set, all writes run
 * between transaction.a() and c(), and the changed tables are reported once after success. Without
 * c, each write reports its own tables as it happens. Any exception, including a missing type
 * mapping, is rethrown wrapped in m5.a_2.
 */
package w5;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inserts or updates a collection of objects in the database.
 * Without an explicit put resolver, each object's resolver is taken from its type mapping.
 */
public class c_2<T> extends b_2<g_2<T>> {

    /**
     * The objects to put; each one also keys its own entry in the result map.
     */
    private final Collection<T> b;
    private final boolean c;
    private final e_2<T> d;

    c_2(
            q5.c_2 db,
            Collection<T> objects,
            e_2<T> resolver,
            boolean useTransaction
    ) {
        super(db);
        this.b = objects;
        this.c = useTransaction;
        this.d = resolver;
    }


    @Override
    public g_2<T> a() {
        try {
            q5.c_2.b_2 transaction = a.g();

            List<Map.Entry<T, e_2<T>>> mappedTransactions = Collections.emptyList();

            if (d == null) {
                // resolve the put resolver of every object before anything is written
                mappedTransactions = new ArrayList<Map.Entry<T, e_2<T>>>(b.size());
                for (T object : b) {
                    q5.b_2 typeMapping = transaction.j(object.getClass());
                    // A missing mapping throws here, before transaction.a() and before any
                    // resolver runs, so a collection with an unmapped object writes nothing.
                    if (typeMapping == null) {
                        throw new IllegalStateException("One of the objects from the collection does not have type mapping: "
                                + "object = " + object + ", object.class = " + object.getClass() + ","
                                + "db was not affected by this operation, please add type mapping for this type");
                    } else {
                        e_2<T> resolver = typeMapping.c();
                        mappedTransactions.add(new AbstractMap.SimpleImmutableEntry<T, e_2<T>>(object, resolver));
                    }
                }
            }

            if (c) {
                transaction.a();
            }

            // Results are keyed by the objects themselves in a HashMap, so two equal objects share
            // one entry and the later result replaces the earlier one.
            Map<T, f_2> results = new HashMap<T, f_2>(b.size());
            boolean isSuccessful = false;

            try {
                if (d != null) {
                    for (T object : b) {
                        f_2 putResult = d.a(a, object);
                        results.put(object, putResult);

                        // Without a transaction, each write that e() or f() flags reports its
                        // tables at once, even if a later object then throws.
                        if (!c && (putResult.e() || putResult.f())) {
                            transaction.f(q5.a_2.a(putResult.a()));
                        }
                    }
                } else {
                    for (Map.Entry<T, e_2<T>> entry : mappedTransactions) {
                        T object = entry.getKey();
                        e_2<T> resolver = entry.getValue();
                        f_2 putResult = resolver.a(a, object);

                        results.put(object, putResult);

                        if (!c && (putResult.e() || putResult.f())) {
                            transaction.f(q5.a_2.a(putResult.a()));
                        }
                    }
                }
                // isSuccessful becomes true only after i() returns, so a throw in any write leaves
                // it false while the finally still calls c().
                if (c) {
                    transaction.i();
                    isSuccessful = true;
                }
            } finally {
                if (c) {
                    transaction.c();
                }
            }

            // When transaction has been successful we can report changes to the stream
            if (c) {
                if (isSuccessful) {
                    Set<String> allChangedTables = new HashSet<String>(1);

                    // Results with neither e() nor f() set are skipped; the rest merge their table
                    // names into one set, so a table touched by many objects is reported once.
                    for (T object : results.keySet()) {
                        f_2 putResult = results.get(object);
                        if (!putResult.e() && !putResult.f())
                            continue;

                        allChangedTables.addAll(putResult.a());
                    }

                    //Do not report tables if no data was inserted or updated
                    if (!allChangedTables.isEmpty()) {
                        transaction.f(q5.a_2.a(allChangedTables));
                    }
                }
            }

            return g_2.a(results);
        } catch (Exception exception) {
            // The message lists the whole collection through its toString, and the original
            // exception is kept as the cause.
            throw new m5.a_2("Error has occurred during Put operation. " + "objects = " + b,
                    exception);
        }
    }

    /**
     * Builder for {@link c_2}
     *
     * @param <T> type of objects in the collection
     */
    public static class a_2<T> {

        /**
         * d starts true, so the built put runs in a transaction; c is left null, which selects the
         * per-object type-mapping path.
         */
        private final q5.c_2 a;
        private final Collection<T> b;
        private e_2<T> c;
        private boolean d = true;

        a_2(q5.c_2 db, Collection<T> objects) {
            this.a = db;
            this.b = objects;
        }

        /**
         * Builds {@link c_2} instance
         */
        public c_2<T> a() {
            return new c_2<T>(
                    a,
                    b,
                    c,
                    d
            );
        }
    }


}
