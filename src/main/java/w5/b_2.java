package w5;

import java.util.Collection;

/**
 * Base of the operations that insert or update objects in the database.
 *
 * @param <Result> type of the operation's result
 */
public abstract class b_2<Result> implements o5.a_2 {


    /**
     * Shared by subclasses to run their put against this database.
     */
    protected final q5.c_2 a;

    b_2(q5.c_2 db) {
        this.a = db;
    }

    /**
     * Creates the builders of put operations
     */
    public static class a_2 {

        private final q5.c_2 a;

        public a_2(q5.c_2 db) {
            this.a = db;
        }

        /**
         * Puts single object into store
         *
         * @param object object
         * @param <T>    type of the object
         */
        public <T> d_2.a_2<T> a(T object) {
            // Nothing is written here; the put runs only when the built operation's a() is called.
            return new d_2.a_2<T>(a, object);
        }

        /**
         * Puts collection of objects into store
         *
         * @param objects objects
         * @param <T>     type of the objects
         */
        public <T> c_2.a_2<T> b(Collection<T> objects) {
            // The same db is passed on to every builder this factory creates.
            return new c_2.a_2<T>(a, objects);
        }
    }

}
