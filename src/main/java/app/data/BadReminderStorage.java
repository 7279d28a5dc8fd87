package app.data;

import app.model.PendingEntity;

import java.util.List;

public class BadReminderStorage extends TableStorage<PendingEntity> {

    public BadReminderStorage(q5.c_2 db) {
        super(PendingEntity.class, "BadReminders", db);
    }

    public void deleteAll() {
        // No where clause, so every row of the table is removed.
        db.b().a(
                x5.a_2.a()
                        .a(tableName)
                        .a()
        ).a().a();
    }

    public List<PendingEntity> findAllOrdered() {
        return db.f().b(PendingEntity.class)
                .a(x5.c_2.a().a(tableName).e("_id ASC ").a())
                .a().a();
    }
}
