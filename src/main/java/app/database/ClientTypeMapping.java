package app.database;

import app.model.ClientProfile;
import app.store.type.TypeMapping;

public class ClientTypeMapping extends TypeMapping<ClientProfile> {

    public ClientTypeMapping() {
        // Put and delete both address Clients, keyed by model.recordId as _id.
        super(new ClientPutResolver(), new ClientCursorMapper(), new ClientDeleteResolver());
    }
}
