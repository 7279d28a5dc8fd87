/*
 * Static entry points for list, iterable and collection operations. Each method only forwards its
 * arguments, unchanged and in the same order, to a helper class (ListFactory, ListUtils,
 * IterableUtils, CollectionUtils or the inherited Helpers) and returns that helper's result. The
 * class keeps no state of its own, so its behaviour on empty, null or out-of-range input is
 * whatever the helper does.
 */
package app.collections;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import app.functions.Transform;

public final class CollectionsKt extends Helpers {

    public static List listOf(Object element) { return ListFactory.listOf(element); }
    public static List emptyList() { return ListUtils.emptyList(); }

    public static int lastIndex(List list) { return ListUtils.lastIndex(list); }

    public static List listOfAll(Object... elements) { return ListUtils.listOfAll(elements); }
    public static List toReadOnlyList(List list) { return ListUtils.toReadOnlyList(list); }
    public static void resetList() { ListUtils.resetList(); }
    public static int elementAt(Iterable list, int ind) { return IterableUtils.elementAt(list, ind); }
    public static boolean addAll(Collection collection, Iterable list) { return CollectionUtils.addAll(collection, list); }
    /**
     * All ten parameters go to Helpers.joinTo in the declared order, so any change to the helper's
     * parameter list must be made here too, and in joinToString below.
     */
    public static Appendable joinTo(Iterable collection, Appendable to, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Transform transform, int resultSize, Object none) {
        return Helpers.joinTo(collection, to, separator, prefix, postfix, limit, truncated, transform, resultSize, none);
    }
    public static String joinToString(Iterable collection, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Transform transform, int resultSize, Object none) {
        return Helpers.joinToString(collection, separator, prefix, postfix, limit, truncated, transform, resultSize, none);
    }
    public static Comparable max(Iterable collection) { return Helpers.max(collection); }
    public static Object first(Iterable collection) { return Helpers.first(collection); }
    public static List toList(Iterable collection) { return Helpers.toList(collection); }
    public static Set toSet(Iterable collection) { return Helpers.toSet(collection); }
}
