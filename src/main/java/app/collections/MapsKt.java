/*
 * Static map-building entry points that forward unchanged to MapUtils and MapCapacity. The two
 * toMap overloads are chosen by the argument's static type, Iterable or Map.
 */
package app.collections;

import java.util.Map;

import app.tuples.Pair;

public final class MapsKt extends MapsBase{

    public static Map mapOf(Pair... pairs) { return MapUtils.mapOf(pairs); }
    public static Map toMap(Iterable iterable) { return MapUtils.toMap(iterable); }
    public static Map toMap(Map map) { return MapUtils.toMap(map); }


    public static int mapCapacity(int capacity) { return MapCapacity.capacity(capacity); }
}
