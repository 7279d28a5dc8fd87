/*
 * Deletes a ClientProfile by removing the one Clients row whose _id equals its recordId, the same
 * key ClientPutResolver updates on.
 */
package app.database;


import app.model.ClientProfile;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class ClientDeleteResolver extends DefaultDeleteResolver<ClientProfile> {

    @Override
    public DeleteQuery mapToDeleteQuery(ClientProfile model) {
        return DeleteQuery.builder()
                .table("Clients")
                .where("_id = ?")
                .whereArgs(model.recordId)
                .build();
    }
}
