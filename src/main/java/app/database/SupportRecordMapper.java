package app.database;

import android.content.ContentValues;
import app.model.UnitSetting;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.sql.InsertQuery;
import app.store.sql.UpdateQuery;

public class SupportRecordMapper extends InsertOrUpdatePutResolver<UnitSetting> {

    @Override
    public InsertQuery toInsertQuery(UnitSetting model) {
        return InsertQuery.builder().table("Support").build();
    }

    @Override
    public UpdateQuery toUpdateQuery(UnitSetting model) {
        return UpdateQuery.builder().table("Support").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues toContentValues(UnitSetting model) {
        ContentValues contentValues = new ContentValues(8);
        // Date is written even after a NULL read, so the updatedAt default then lands in the row.
        contentValues.put("date", model.updatedAt);
        // model.id is both stored and used as the update's match.
        contentValues.put("_id", model.id);
        contentValues.put("message", model.symbol);
        contentValues.put("master", model.name);
        contentValues.put("who", model.decimals);
        contentValues.put("status", model.kind);
        contentValues.put("changed", model.revision);
        return contentValues;
    }
}
