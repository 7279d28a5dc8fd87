/*
 * Converts an Order into the eighteen Masters column values and builds the insert and update
 * queries that StorIO's default put resolver uses. MasterCursorMapper reads the same columns back,
 * so a column renamed here must be renamed there too.
 */
package app.database;


import android.content.ContentValues;

import app.model.Order;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class MasterTableMapper extends DefaultPutResolver<Order> {

    @Override
    public ContentValues mapToContentValues(Order object) {
        // A capacity of eighteen equals the number of columns put below.
        ContentValues contentValues = new ContentValues(18);
        contentValues.put("settings", object.serializedProfile);
        contentValues.put("image", object.doneFlag);
        contentValues.put("catalog", object.lockedFlag);
        contentValues.put("about", object.comment);
        contentValues.put("sticker", object.label);
        contentValues.put("schedule", object.serializedSettings);
        contentValues.put("update_image", object.pinned);
        contentValues.put("phone", object.address);
        contentValues.put("portfolio", object.quantity);
        // dueDate is written as it is; MasterCursorMapper skips date_paid when it is NULL on the
        // way back.
        contentValues.put("date_paid", object.dueDate);
        contentValues.put("name", object.customerId);
        contentValues.put("online", object.activeFlag);
        contentValues.put("update_portfolio", object.updatePortfolio);
        contentValues.put("_id", object.id);
        contentValues.put("position", object.rank);
        contentValues.put("page", object.tag);
        contentValues.put("status", object.state);
        contentValues.put("changed", object.revision);
        return contentValues;
    }

    @Override
    public InsertQuery mapToInsertQuery(Order object) {
        return InsertQuery.builder()
                .table("Masters")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Order object) {
        // An update replaces the row whose _id equals the order's id. That id is also among the
        // written values, so the key column is rewritten with its own value.
        return UpdateQuery.builder()
                .table("Masters")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
