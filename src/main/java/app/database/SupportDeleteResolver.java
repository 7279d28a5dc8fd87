/*
 * Deletes a UnitSetting by removing the Support row whose _id equals model.id, the same key
 * SupportRecordMapper updates on.
 */
package app.database;


import app.model.UnitSetting;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class SupportDeleteResolver extends DefaultDeleteResolver<UnitSetting> {

    @Override
    public DeleteQuery mapToDeleteQuery(UnitSetting model) {
        return DeleteQuery.builder()
                .table("Support")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
