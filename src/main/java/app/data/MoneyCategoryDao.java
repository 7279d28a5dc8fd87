package app.data;

import java.util.List;

import app.model.Slot;

public class MoneyCategoryDao extends TableStorage<Slot> {

    public MoneyCategoryDao(q5.c_2 database) {
        super(Slot.class, "MoneyCategories", database);
    }

    /**
     * Categories of every type and status, ordered by position.
     */
    public List<Slot> getAllCategories() {
        return database.f().b(Slot.class).a(
                x5.c_2.a()
                        .a(tableName)
                        .e("position ASC ")
                        .a()
        ).a().a();
    }

    /**
     * Includes inactive categories; getActiveCategoriesByType adds status = 1.
     */
    public List<Slot> getCategoriesByType(int type) {
        return database.f().b(Slot.class).a(
                x5.c_2.a()
                        .a(tableName)
                        .f("type = ?")
                        .h(type)
                        .e("position ASC ")
                        .a()
        ).a().a();
    }

    /**
     * Only status 1, in the same position order as the other queries.
     */
    public List<Slot> getActiveCategoriesByType(int type) {
        return database.f().b(Slot.class).a(
                x5.c_2.a()
                        .a(tableName)
                        .f("status = 1 AND type = ?")
                        .h(type)
                        .e("position ASC ")
                        .a()
        ).a().a();
    }
}
