/*
 * Builds an ItemRecord from the cursor's current row, copying each column by name into a field
 * whose name often differs from the column's, for example income to price, outlay to rate, client
 * to title and master to ownerId. EventRecordMapper writes the same column and field pairs in the
 * other direction.
 */
package app.database;

import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

import android.database.Cursor;

import app.model.ItemRecord;

public class EventCursorMapper extends DefaultGetResolver<ItemRecord> {

    @Override
    public ItemRecord mapFromCursor(Cursor cursor){
        // Every column is looked up by name, so the query's projection must include all of them;
        // getColumnIndex returns -1 for an absent column.
        ItemRecord itemRecord = new ItemRecord();
        // Only date, income, calendar_id and outlay are checked for SQL NULL; for those, a NULL
        // leaves the field as ItemRecord's constructor set it, while the other columns are read
        // without a check.
        if(!cursor.isNull(cursor.getColumnIndex("date"))) {
            itemRecord.timestamp = cursor.getLong(cursor.getColumnIndex("date"));
        }
        if(!cursor.isNull(cursor.getColumnIndex("income"))) {
            itemRecord.price = cursor.getDouble(cursor.getColumnIndex("income"));
        }
        itemRecord.extras = cursor.getString(cursor.getColumnIndex("reminders"));
        itemRecord.quantity = cursor.getInt(cursor.getColumnIndex("sum_images"));
        itemRecord.index = cursor.getInt(cursor.getColumnIndex("color"));
        itemRecord.note = cursor.getString(cursor.getColumnIndex("outlay_string"));
        if(!cursor.isNull(cursor.getColumnIndex("calendar_id"))) {
            itemRecord.created = cursor.getLong(cursor.getColumnIndex("calendar_id"));
        }
        if(!cursor.isNull(cursor.getColumnIndex("outlay"))) {
            itemRecord.rate = cursor.getDouble(cursor.getColumnIndex("outlay"));
        }
        // start and stop fill count and end respectively, both as ints.
        itemRecord.count = cursor.getInt(cursor.getColumnIndex("start"));
        itemRecord.discount = cursor.getInt(cursor.getColumnIndex("discount"));
        itemRecord.flag = cursor.getInt(cursor.getColumnIndex("update_images"));
        itemRecord.unitsText = cursor.getString(cursor.getColumnIndex("services"));
        itemRecord.ownerId = cursor.getString(cursor.getColumnIndex("master"));
        itemRecord.end = cursor.getInt(cursor.getColumnIndex("stop"));
        itemRecord.priceText = cursor.getString(cursor.getColumnIndex("services2"));
        itemRecord.title = cursor.getString(cursor.getColumnIndex("client"));
        itemRecord.mode = cursor.getInt(cursor.getColumnIndex("online"));
        itemRecord.label = cursor.getString(cursor.getColumnIndex("comment"));
        // The id is read as a string, the same form EventRecordMapper binds in its update where
        // clause.
        itemRecord.id = cursor.getString(cursor.getColumnIndex("_id"));
        itemRecord.type = cursor.getInt(cursor.getColumnIndex("status"));
        itemRecord.hits = cursor.getInt(cursor.getColumnIndex("changed"));
        return itemRecord;
    }

}
