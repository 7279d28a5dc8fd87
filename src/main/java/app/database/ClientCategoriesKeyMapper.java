/*
 * Builds the delete query for a CheckableItem, removing the ClientCategories row whose _id equals
 * the item's id. ClientCategoriesRepository uses it as its delete resolver.
 */
package app.database;


import app.model.CheckableItem;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class ClientCategoriesKeyMapper extends DefaultDeleteResolver<CheckableItem> {

    @Override
    public DeleteQuery mapToDeleteQuery(CheckableItem entity) {
        return DeleteQuery.builder()
                .table("ClientCategories")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
