/*
 * Bundles the Money put, get and delete resolvers so StorIO can store, load and delete Payment
 * objects.
 */
package app.database;

import app.model.Payment;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class MoneyTypeMapping extends SQLiteTypeMapping<Payment> {

    public MoneyTypeMapping() {
        super(new MoneyPutResolver(), new MoneyCursorMapper(), new MoneyDeleteResolver());
    }
}
