/*
 * Static entry points that forward each call, with its arguments unchanged, to the method of the
 * same letter in c2_2; b also passes an int mask and an Object marker through.
 */
package w6;

import java.util.concurrent.CancellationException;

public final class b2_2 {
    public static final y_2 a(x1_2 parent) {
        return c2_2.a(parent);
    }

    public static /* synthetic */ y_2 b(x1_2 parent, int mask, Object marker) {
        return c2_2.b(parent, mask, marker);
    }

    public static final void c(e6.g_2 context, CancellationException cause) {
        c2_2.c(context, cause);
    }

    public static final void d(e6.g_2 context) {
        c2_2.d(context);
    }

    public static final void e(x1_2 job) {
        c2_2.e(job);
    }
}
