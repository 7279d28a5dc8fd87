package w5;

/**
 * Performs put operation
 */
public abstract class e_2<T> {

    /**
     * a_2 implements this as insert-or-update inside its own transaction.
     */
    public abstract f_2 a(q5.c_2 db, T object);
}
