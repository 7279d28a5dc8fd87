/*
 * Turns an ItemRecord into column values for the Events table and supplies the insert and update
 * queries used to store them. StorIO's DefaultPutResolver first looks for a row matching the
 * update query's where clause and updates it if found, otherwise inserts; so the _id match below
 * decides between the two.
 */
package app.database;

import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

import android.content.ContentValues;

import app.model.ItemRecord;

public class EventRecordMapper extends DefaultPutResolver<ItemRecord> {

    @Override
    public ContentValues mapToContentValues(ItemRecord itemRecord) {
        // 21 is the initial capacity, one slot for each column put below.
        ContentValues contentValues = new ContentValues(21);
        contentValues.put("date", itemRecord.timestamp);
        contentValues.put("income", itemRecord.price);
        contentValues.put("reminders", itemRecord.extras);
        contentValues.put("sum_images", itemRecord.quantity);
        contentValues.put("color", itemRecord.index);
        contentValues.put("outlay_string", itemRecord.note);
        contentValues.put("calendar_id", itemRecord.created);
        contentValues.put("outlay", itemRecord.rate);
        contentValues.put("start", itemRecord.count);
        contentValues.put("discount", itemRecord.discount);
        contentValues.put("update_images", itemRecord.flag);
        contentValues.put("services", itemRecord.unitsText);
        contentValues.put("master", itemRecord.ownerId);
        contentValues.put("stop", itemRecord.end);
        contentValues.put("services2", itemRecord.priceText);
        contentValues.put("client", itemRecord.title);
        contentValues.put("online", itemRecord.mode);
        contentValues.put("comment", itemRecord.label);
        // The id is part of the values, so an insert writes the record's own id and an update
        // rewrites it unchanged.
        contentValues.put("_id", itemRecord.id);
        contentValues.put("status", itemRecord.type);
        contentValues.put("changed", itemRecord.hits);
        return contentValues;
    }

    @Override
    public InsertQuery mapToInsertQuery(ItemRecord itemRecord) {
        // The insert names only the table; columns and values come from mapToContentValues.
        return InsertQuery.builder()
                .table("Events")
                .build();
    }


    @Override
    public UpdateQuery mapToUpdateQuery(ItemRecord itemRecord) {
        // Exactly the row whose _id equals the record's id is updated; a null id matches no row
        // under SQL comparison.
        return UpdateQuery.builder()
                .table("Events")
                .where("_id = ?")
                .whereArgs(itemRecord.id)
                .build();
    }
}
