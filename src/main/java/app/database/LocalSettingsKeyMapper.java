/*
 * Builds the delete query for a Reference, removing the LocalSettings row whose _id matches the
 * reference's id, the same key LocalSettingsTableMapper's updates use.
 */
package app.database;


import app.model.Reference;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class LocalSettingsKeyMapper extends DefaultDeleteResolver<Reference> {

    @Override
    public DeleteQuery mapToDeleteQuery(Reference entity) {
        return DeleteQuery.builder()
                .table("LocalSettings")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
