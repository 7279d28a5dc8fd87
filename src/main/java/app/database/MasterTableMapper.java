package app.database;

import android.content.ContentValues;

import app.model.Order;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.query.InsertQuery;
import app.store.query.ObjectKey;

public class MasterTableMapper extends InsertOrUpdatePutResolver<Order> {

    @Override
    public ContentValues toContentValues(Order object) {
        // Capacity 18 matches the eighteen columns below.
        ContentValues contentValues = new ContentValues(18);
        // Several columns take differently named fields, such as settings from serializedProfile
        // and phone from address; each pairing must mirror MasterCursorMapper, which reads the
        // same columns back into the same fields.
        contentValues.put("settings", object.serializedProfile);
        contentValues.put("image", object.image);
        contentValues.put("catalog", object.catalog);
        contentValues.put("about", object.comment);
        contentValues.put("sticker", object.sticker);
        contentValues.put("schedule", object.serializedSettings);
        contentValues.put("update_image", object.updateImage);
        contentValues.put("phone", object.address);
        contentValues.put("portfolio", object.portfolio);
        contentValues.put("date_paid", object.dueDate);
        contentValues.put("name", object.customerId);
        contentValues.put("online", object.online);
        contentValues.put("update_portfolio", object.updatePortfolio);
        contentValues.put("_id", object.id);
        contentValues.put("position", object.position);
        contentValues.put("page", object.tag);
        contentValues.put("status", object.state);
        contentValues.put("changed", object.changed);
        return contentValues;
    }

    @Override
    public InsertQuery toInsertQuery(Order object) {
        return InsertQuery.builder()
                .table("Masters")
                .build();
    }

    @Override
    public ObjectKey toObjectKey(Order object) {
        return ObjectKey.builder()
                .table("Masters")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
