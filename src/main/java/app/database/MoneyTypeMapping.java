package app.database;

import app.model.Payment;
import app.store.type.TypeMapping;

public class MoneyTypeMapping extends TypeMapping<Payment> {

    public MoneyTypeMapping() {
        // Put and delete both address the Money table by _id.
        super(new MoneyPutResolver(), new MoneyCursorMapper(), new MoneyDeleteResolver());
    }
}
