package app.data;

import android.text.TextUtils;

import app.model.ClientProfile;

import java.util.Collections;
import java.util.List;

public class ClientStorage extends TableStorage<ClientProfile> {

    public ClientStorage(q5.c_2 db) {
        super(ClientProfile.class, "Clients", db);
    }

    /**
     * One placeholder per id, so three ids give "_id IN (?,?,?)" bound to those three values.
     */
    public List<ClientProfile> findByIds(List<String> ids) {
        return db.f().b(ClientProfile.class).a(
                x5.c_2.a()
                        .a(tableName)
                        .f("_id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")")
                        .h(ids.toArray())
                        .a()
        ).a().a();
    }
}
