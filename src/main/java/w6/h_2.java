/*
 * Static entry points that forward their arguments unchanged: a, b and e go to j_2's a, b and c,
 * while c and d go to i_2's a and b. b and d also carry an int mask and an Object marker. c
 * returns its value directly, while e also takes a continuation and returns Object.
 */
package w6;

public final class h_2 {
    public static final x1_2 a(o0_2 scope, e6.g_2 context, q0_2 start,
            m6.p_2<? super o0_2, ? super e6.d_2<? super b6.s_2>, ? extends Object> block) {
        return j_2.a(scope, context, start, block);
    }

    public static /* synthetic */ x1_2 b(o0_2 scope, e6.g_2 context, q0_2 start,
            m6.p_2 block, int mask, Object marker) {
        return j_2.b(scope, context, start, block, mask, marker);
    }

    public static final <T> T c(e6.g_2 context, m6.p_2<? super o0_2, ? super e6.d_2<? super T>, ? extends Object> block) {
        return i_2.a(context, block);
    }

    public static /* synthetic */ Object d(e6.g_2 context, m6.p_2 block,
            int mask, Object marker) {
        return i_2.b(context, block, mask, marker);
    }

    public static final <T> Object e(e6.g_2 context,
            m6.p_2<? super o0_2, ? super e6.d_2<? super T>, ? extends Object> block,
            e6.d_2<? super T> continuation) {
        return j_2.c(context, block, continuation);
    }
}
