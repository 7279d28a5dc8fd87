/*
 * Runs a put of one object. It takes the given resolver or, when that is null, the resolver from
 * the object's type mapping, runs it, and reports the result's tables when e() or f() is true.
 * Every failure comes out as m5.a_2.
 */
package w5;

/**
 * Inserts or updates a single object.
 * Without an explicit put resolver, the object's resolver is taken from its type mapping.
 */
public class d_2<T> extends b_2<f_2> {

    private final T b;
    private final e_2<T> c;

    d_2(
            q5.c_2 db,
            T object,
            e_2<T> resolver
    ) {
        super(db);
        this.b = object;
        this.c = resolver;
    }

    @Override
    public f_2 a() {
        try {
            q5.c_2.b_2 transaction = a.g();

            e_2<T> resolver = this.c;

            if (resolver == null) {
                q5.b_2 typeMapping = transaction.j(b.getClass());
                // A missing mapping throws before the resolver runs, so nothing is written.
                if (typeMapping == null) {
                    throw new IllegalStateException("Object does not have type mapping: "
                            + "object = " + b + ", object.class = " + b.getClass()
                            + ", db was not affected by this operation, please add type mapping for this type");
                } else {
                    resolver = typeMapping.c();
                }
            }

            f_2 result = resolver.a(a, b);

            // Unlike c_2, no a(), i() or c() calls wrap the write; tables are reported only after
            // the resolver returns, and only for a result flagged by e() or f().
            if (result.e() || result.f()) {
                transaction.f(q5.a_2.a(result.a()));
            }

            return result;
        } catch (Exception exception) {
            throw new m5.a_2("Error has occurred during Put operation. " + "object = " + b,
                    exception);
        }
    }

    /**
     * Builder for {@link d_2}
     */
    public static class a_2<T> {

        private final q5.c_2 a;
        private final T b;
        private e_2<T> c;

        /**
         * The builder's c stays null, so the built put looks up the type mapping.
         */
        a_2(q5.c_2 db, T object) {
            this.a = db;
            this.b = object;
        }

        /**
         * Builds {@link d_2} instance
         */
        public d_2<T> a() {
            return new d_2<T>(
                    a,
                    b,
                    c
            );
        }
    }


}
