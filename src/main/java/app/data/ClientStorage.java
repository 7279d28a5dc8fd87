/*
 * Stores ClientProfile rows in the Clients table and adds a blocking lookup of several rows by
 * _id.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import android.text.TextUtils;

import app.model.ClientProfile;

import java.util.Collections;
import java.util.List;

public class ClientStorage extends TableStorage<ClientProfile> {

    public ClientStorage(StorIOSQLite db) {
        super(ClientProfile.class, "Clients", db);
    }

    public List<ClientProfile> findByIds(List<String> ids) {
        // One ? per id is joined into the IN list, so three ids give "_id IN (?,?,?)" and each id
        // is bound as an argument, not spliced into the SQL.
        return db.get().listOfObjects(ClientProfile.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("_id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")")
                        .whereArgs(ids.toArray())
                        .build()
        ).prepare().executeAsBlocking();
    }
}
