package app.database;

import app.model.Order;
import app.store.TypeMapping;

public class MasterRepository extends TypeMapping<Order> {

    public MasterRepository() {
        // Maps Order objects to rows of the Masters table, keyed by _id.
        super(new MasterTableMapper(),
                new MasterCursorMapper(),
                new MasterKeyMapper());
    }
}
