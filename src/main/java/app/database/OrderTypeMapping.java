/*
 * Lets StorIO SQLite put, get and delete Order objects through the Master mappers, passed in that
 * resolver order.
 */
package app.database;

import app.model.Order;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class OrderTypeMapping extends SQLiteTypeMapping<Order> {

    public OrderTypeMapping() {
        super(new MasterTableMapper(),
                new MasterCursorMapper(),
                new MasterKeyMapper());
    }
}
