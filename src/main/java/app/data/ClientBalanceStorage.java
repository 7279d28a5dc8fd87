/*
 * Keeps Record rows in the ClientBalance table. A raw update moves a client's status-1 rows to
 * status 0 and flags them changed, a bulk insert goes through saveAll, and a paged read of that
 * client's status-1 rows returns an Rx Single.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import rx.Single;
import android.database.DatabaseUtils;

import app.model.Record;

import java.util.List;

public class ClientBalanceStorage extends TableStorage<Record> {

    public ClientBalanceStorage(StorIOSQLite db) {
        super(Record.class, "ClientBalance", db);
    }

    /**
     * clientId is spliced into raw SQL, so sqlEscapeString quotes it; the changed = 1 set here is
     * what TableStorage.findChanged picks up later.
     */
    public void markClientChanged(String clientId) {
        db.executeSQL().withQuery(RawQuery.builder()
                .query("UPDATE " + tableName + " SET status = 0, changed = 1 " +
                        "WHERE status = 1 AND client = " + DatabaseUtils.sqlEscapeString(clientId))
                .build()).prepare().executeAsBlocking();
    }

    /**
     * Records with a null or empty id get one from the table counter before the put.
     */
    public void insertAll(List<Record> records) {
        saveAll(records);
    }

    /**
     * Only this client's rows with status 1, newest date first, one page of pageSize rows starting
     * at row offset.
     */
    public Single<List<Record>> pagePendingBalances(int offset, int pageSize, String clientId) {
        return db.get().listOfObjects(Record.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("client = ? AND status = 1")
                        .whereArgs(clientId)
                        .orderBy("date DESC ")
                        .limit(offset, pageSize)
                        .build()
        ).prepare().asRxSingle();
    }
}
