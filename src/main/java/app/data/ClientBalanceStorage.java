package app.data;

import android.database.DatabaseUtils;

import app.model.Record;

import java.util.List;

public class ClientBalanceStorage extends TableStorage<Record> {

    public ClientBalanceStorage(q5.c_2 db) {
        super(Record.class, "ClientBalance", db);
    }

    /**
     * Only this client's rows with status 1 become status 0 with changed 1; the id is escaped as
     * an SQL literal.
     */
    public void markClientChanged(String clientId) {
        db.e().a(x5.d_2.c()
                .a("UPDATE " + tableName + " SET status = 0, changed = 1 " +
                        "WHERE status = 1 AND client = " + DatabaseUtils.sqlEscapeString(clientId))
                .a()).a().a();
    }

    /**
     * Only this client's rows with status 1, newest date first, one page at a time.
     */
    public rx.g_2<List<Record>> pagePendingBalances(int page, int pageSize, String clientId) {
        return db.f().b(Record.class).a(
                x5.c_2.a()
                        .a(tableName)
                        .f("client = ? AND status = 1")
                        .h(clientId)
                        .e("date DESC ")
                        .d(page, pageSize)
                        .a()
        ).a().b();
    }
}
