/*
 * Writes one object as an insert or an update, picked by whether a lookup on the object's key
 * finds any row. Subclasses supply the key through d, whose b(), c() and d() give the lookup's
 * table, where clause and arguments; they also supply the insert query through c and the column
 * values through b.
 */
package w5;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Inserts an object if no row matches its update query, updates it otherwise.
 */
public abstract class a_2<T> extends e_2<T> {

    @Override
    public f_2 a(q5.c_2 db, T object) {
        x5.e_2 objectKey = d(object);

        f_2 result;

        q5.c_2.b_2 transaction = db.g();
        transaction.a();
        try {
            Cursor cursor = transaction.g(x5.c_2.a()
                    .a(objectKey.b())
                    .f(n5.d_2.d(objectKey.c()))
                    .h(n5.d_2.c(objectKey.d()))
                    .a());
            try {
                ContentValues contentValues = b(object);

                if (cursor.getCount() == 0) {
                    x5.b_2 insertQuery = c(object);
                    result = f_2.c(transaction.e(insertQuery, contentValues), insertQuery.c());
                } else {
                    result = f_2.d(transaction.k(objectKey, contentValues), objectKey.b());
                }
            } finally {
                cursor.close();
            }

            // i() is reached only when nothing above threw, while c() in the finally runs either
            // way.
            transaction.i();
        } finally {
            transaction.c();
        }

        return result;
    }

    protected abstract x5.e_2 d(T object);

    protected abstract x5.b_2 c(T object);

    protected abstract ContentValues b(T object);
}
