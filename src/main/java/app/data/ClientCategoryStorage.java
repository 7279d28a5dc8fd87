package app.data;

import app.model.CheckableItem;

import java.util.List;

public class ClientCategoryStorage extends TableStorage<CheckableItem> {

    public ClientCategoryStorage(q5.c_2 db) {
        super(CheckableItem.class, "ClientCategories", db);
    }


    /**
     * Only rows with status 1, ordered by position ascending.
     */
    public List<CheckableItem> findActiveCategories() {
        return db.f().b(CheckableItem.class)
                .a(x5.c_2.a()
                        .a(tableName)
                        .f("status = 1")
                        .e("position ASC ")
                        .a())
                .a().a();
    }
}
