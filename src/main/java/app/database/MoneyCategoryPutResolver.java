/*
 * Writes a Slot to MoneyCategories. Inserts go into the table, updates hit the row whose _id
 * matches model.id, and seven column values are supplied. The names cross over as in
 * MoneyCategoryCursorMapper: slotDate goes to color, slotWidth to position, slotIndex to type and
 * ticks to changed.
 */
package app.database;


import android.content.ContentValues;
import app.model.Slot;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class MoneyCategoryPutResolver extends DefaultPutResolver<Slot> {

    @Override
    public InsertQuery mapToInsertQuery(Slot model) {
        return InsertQuery.builder().table("MoneyCategories").build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Slot model) {
        return UpdateQuery.builder().table("MoneyCategories").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues mapToContentValues(Slot model) {
        // Seven puts follow; the constructor argument only sets the map's starting size.
        ContentValues contentValues = new ContentValues(7);
        contentValues.put("color", model.slotDate);
        contentValues.put("name", model.slotName);
        contentValues.put("_id", model.id);
        contentValues.put("position", model.slotWidth);
        contentValues.put("type", model.slotIndex);
        contentValues.put("status", model.state);
        contentValues.put("changed", model.ticks);
        return contentValues;
    }
}
