/*
 * Reads one Masters row into an Order, copying eighteen columns into its fields. It is the read
 * side of MasterTableMapper, which writes the same columns, and MasterKeyMapper deletes by the
 * same _id.
 */
package app.database;

import android.database.Cursor;

import app.model.Order;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class MasterCursorMapper extends DefaultGetResolver<Order> {

    @Override
    public Order mapFromCursor(Cursor cursor) {
        Order entity = new Order();
        // Columns and fields do not share names, for example settings maps to serializedProfile
        // and phone to address. These pairs must stay identical to MasterTableMapper's, or data
        // lands in the wrong fields.
        entity.serializedProfile = cursor.getString(cursor.getColumnIndex("settings"));
        entity.doneFlag = cursor.getInt(cursor.getColumnIndex("image"));
        entity.lockedFlag = cursor.getInt(cursor.getColumnIndex("catalog"));
        entity.comment = cursor.getString(cursor.getColumnIndex("about"));
        entity.label = cursor.getString(cursor.getColumnIndex("sticker"));
        entity.serializedSettings = cursor.getString(cursor.getColumnIndex("schedule"));
        entity.pinned = cursor.getInt(cursor.getColumnIndex("update_image"));
        entity.address = cursor.getString(cursor.getColumnIndex("phone"));
        entity.quantity = cursor.getInt(cursor.getColumnIndex("portfolio"));
        // Only date_paid is checked for NULL, so a missing due date leaves dueDate at the Order's
        // initial value. Every other column is read directly.
        if (!cursor.isNull(cursor.getColumnIndex("date_paid"))) {
            entity.dueDate = cursor.getLong(cursor.getColumnIndex("date_paid"));
        }
        entity.customerId = cursor.getString(cursor.getColumnIndex("name"));
        entity.activeFlag = cursor.getInt(cursor.getColumnIndex("online"));
        entity.updatePortfolio = cursor.getInt(cursor.getColumnIndex("update_portfolio"));
        entity.id = cursor.getString(cursor.getColumnIndex("_id"));
        entity.rank = cursor.getInt(cursor.getColumnIndex("position"));
        entity.tag = cursor.getString(cursor.getColumnIndex("page"));
        entity.state = cursor.getInt(cursor.getColumnIndex("status"));
        entity.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return entity;
    }
}
