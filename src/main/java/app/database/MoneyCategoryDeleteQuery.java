package app.database;

import app.model.Slot;
import app.store.delete.DeleteResolver;
import app.store.sql.DeleteQuery;

public class MoneyCategoryDeleteQuery extends DeleteResolver<Slot> {

    @Override
    public DeleteQuery toDeleteQuery(Slot model) {
        // Matches rows by _id alone; no other field of the Slot affects which rows go.
        return DeleteQuery.builder()
                .table("MoneyCategories")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
