package app.database;

import android.content.ContentValues;

import app.model.ItemRecord;

/**
 * Writes an ItemRecord to Events. Field names differ from columns (price to "income", rate to
 * "outlay"), and EventCursorMapper reads them back with this pairing, so keep both in step.
 */
public class EventRecordMapper extends w5.a_2<ItemRecord> {

    @Override
    public ContentValues b(ItemRecord itemRecord) {
        // 21 is the number of columns put below.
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
        contentValues.put("_id", itemRecord.id);
        contentValues.put("status", itemRecord.type);
        contentValues.put("changed", itemRecord.hits);
        return contentValues;
    }

    @Override
    public x5.b_2 c(ItemRecord itemRecord) {
        return x5.b_2.a()
                .a("Events")
                .a();
    }


    /**
     * Updates only the Events row whose _id equals itemRecord.id.
     */
    @Override
    public x5.e_2 d(ItemRecord itemRecord) {
        return x5.e_2.a()
                .a("Events")
                .b("_id = ?")
                .c(itemRecord.id)
                .a();
    }
}
