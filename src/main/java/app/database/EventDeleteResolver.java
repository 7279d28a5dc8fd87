/*
 * Deletes an ItemRecord by removing the Events row whose _id equals model.id; no other column is
 * part of the match.
 */
package app.database;


import app.model.ItemRecord;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class EventDeleteResolver extends DefaultDeleteResolver<ItemRecord> {

    @Override
    public DeleteQuery mapToDeleteQuery(ItemRecord model) {
        return DeleteQuery.builder()
                .table("Events")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
