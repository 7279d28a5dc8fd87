/*
 * Wraps the per-object results of a collection put in a read-only map, with equality, hash code
 * and text all taken from that map.
 */
package w5;

import java.util.Collections;
import java.util.Map;

/**
 * Contains results map
 *
 * @param <T> object type
 */
public final class g_2<T> {

    private final Map<T, f_2> a;

    private g_2(Map<T, f_2> results) {
        // unmodifiableMap gives a view, not a copy, so later changes to the passed map would show
        // through; c_2 passes a fresh HashMap that it does not touch afterwards.
        this.a = Collections.unmodifiableMap(results);
    }

    public static <T> g_2<T> a(Map<T, f_2> results) {
        return new g_2<T>(results);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        g_2 that = (g_2) o;

        return a.equals(that.a);

    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }

    @Override
    public String toString() {
        return "PutResults{" +
                "results=" + a +
                '}';
    }
}
