/*
 * Deletes a MeasureItem by removing the Services row whose _id equals model.id, the key
 * ServicePutResolver also updates on.
 */
package app.database;


import app.model.MeasureItem;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class ServiceDeleteResolver extends DefaultDeleteResolver<MeasureItem> {

    @Override
    public DeleteQuery mapToDeleteQuery(MeasureItem model) {
        return DeleteQuery.builder()
                .table("Services")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
