package app.database;

import app.model.ClientProfile;
import app.store.delete.DeleteResolver;
import app.store.sql.DeleteQuery;

public class ClientDeleteResolver extends DeleteResolver<ClientProfile> {

    @Override
    public DeleteQuery toDeleteQuery(ClientProfile model) {
        // The key field here is recordId, not id; it fills the _id parameter.
        return DeleteQuery.builder()
                .table("Clients")
                .where("_id = ?")
                .whereArgs(model.recordId)
                .build();
    }
}
