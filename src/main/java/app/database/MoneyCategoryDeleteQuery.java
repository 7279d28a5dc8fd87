/*
 * Deletes a Slot by removing the MoneyCategories row whose _id equals model.id, the same key
 * MoneyCategoryPutResolver updates on.
 */
package app.database;


import app.model.Slot;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class MoneyCategoryDeleteQuery extends DefaultDeleteResolver<Slot> {

    @Override
    public DeleteQuery mapToDeleteQuery(Slot model) {
        return DeleteQuery.builder()
                .table("MoneyCategories")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
