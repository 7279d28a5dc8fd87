/*
 * Builds the delete query for a MediaLink, removing the SentSms row whose _id equals its id, the
 * key the update query also uses.
 */
package app.database;


import app.model.MediaLink;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class SentSmsKeyMapper extends DefaultDeleteResolver<MediaLink> {

    @Override
    public DeleteQuery mapToDeleteQuery(MediaLink entity) {
        return DeleteQuery.builder()
                .table("SentSms")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
