package app.data;

import java.util.List;

import app.model.Order;

public class MasterDao extends TableStorage<Order> {

    public MasterDao(q5.c_2 database) {
        super(Order.class, "Masters", database);
    }

    /**
     * Every row of Masters, with no status filter, ordered by position ascending.
     */
    public List<Order> getAllMasters() {
        return database.f().b(Order.class).a(
                x5.c_2.a()
                        .a(tableName)
                        .e("position ASC ")
                        .a()
        ).a().a();
    }
}
