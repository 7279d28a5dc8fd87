/*
 * Builds the delete query for a CheckableRecord, removing the ServiceCategories row whose _id
 * equals its id. ServiceCategoriesRepository registers it as its delete resolver.
 */
package app.database;


import app.model.CheckableRecord;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class ServiceCategoriesKeyMapper extends DefaultDeleteResolver<CheckableRecord> {

    @Override
    public DeleteQuery mapToDeleteQuery(CheckableRecord entity) {
        return DeleteQuery.builder()
                .table("ServiceCategories")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
