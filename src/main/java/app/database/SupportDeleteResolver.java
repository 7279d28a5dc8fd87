package app.database;

import app.model.UnitSetting;
import app.store.delete.DeleteResolver;
import app.store.sql.DeleteQuery;

public class SupportDeleteResolver extends DeleteResolver<UnitSetting> {

    @Override
    public DeleteQuery toDeleteQuery(UnitSetting model) {
        // Matches Support rows by _id only; message, master and who are ignored.
        return DeleteQuery.builder()
                .table("Support")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
