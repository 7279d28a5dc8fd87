/*
 * Fills a ClientProfile from one Clients row, one column at a time. ClientPutResolver writes the
 * same sixteen columns, so the two classes must change together. Several columns go into fields
 * with other names: comment goes into email, email into address, address into comment and name
 * into fullName.
 */
package app.database;

import android.database.Cursor;
import app.model.ClientProfile;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class ClientCursorMapper extends DefaultGetResolver<ClientProfile> {

    @Override
    public ClientProfile mapFromCursor(Cursor cursor) {
        ClientProfile model = new ClientProfile();
        // birthday, discount and balance are read only when they are not NULL. A NULL therefore
        // leaves the field at the value new ClientProfile() gave it, not the 0 the cursor would
        // return.
        if (!cursor.isNull(cursor.getColumnIndex("birthday"))) {
            model.timestamp = cursor.getLong(cursor.getColumnIndex("birthday"));
        }
        model.flag = cursor.getInt(cursor.getColumnIndex("image"));
        model.comment = cursor.getString(cursor.getColumnIndex("address"));
        model.altPhone = cursor.getString(cursor.getColumnIndex("phone2"));
        if (!cursor.isNull(cursor.getColumnIndex("discount"))) {
            model.discount = cursor.getInt(cursor.getColumnIndex("discount"));
        }
        model.nickname = cursor.getString(cursor.getColumnIndex("name_reminder"));
        if (!cursor.isNull(cursor.getColumnIndex("balance"))) {
            model.balance = cursor.getDouble(cursor.getColumnIndex("balance"));
        }
        model.pinned = cursor.getInt(cursor.getColumnIndex("update_image"));
        model.phone = cursor.getString(cursor.getColumnIndex("phone"));
        model.fullName = cursor.getString(cursor.getColumnIndex("name"));
        model.email = cursor.getString(cursor.getColumnIndex("comment"));
        model.recordId = cursor.getString(cursor.getColumnIndex("_id"));
        // categories is copied as one raw string into tagsJson and is not parsed here.
        model.tagsJson = cursor.getString(cursor.getColumnIndex("categories"));
        model.address = cursor.getString(cursor.getColumnIndex("email"));
        model.type = cursor.getInt(cursor.getColumnIndex("status"));
        model.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
