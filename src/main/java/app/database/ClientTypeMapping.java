/*
 * Bundles the Clients put, get and delete resolvers so StorIO can store, load and delete
 * ClientProfile objects.
 */
package app.database;

import app.model.ClientProfile;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class ClientTypeMapping extends SQLiteTypeMapping<ClientProfile> {

    public ClientTypeMapping() {
        super(new ClientPutResolver(), new ClientCursorMapper(), new ClientDeleteResolver());
    }
}
