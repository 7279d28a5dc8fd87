/*
 * Maps a ClientProfile onto the Clients table for StorIO puts. Inserts go to Clients, updates
 * match _id against recordId, and each put writes all sixteen columns. The column set mirrors
 * ClientCursorMapper, so a profile that is written reads back into the same fields.
 */
package app.database;


import android.content.ContentValues;
import app.model.ClientProfile;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class ClientPutResolver extends DefaultPutResolver<ClientProfile> {

    @Override
    public InsertQuery mapToInsertQuery(ClientProfile model) {
        return InsertQuery.builder().table("Clients").build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(ClientProfile model) {
        // The key is recordId, which is also written to _id below, so a profile keeps matching its
        // own row across puts.
        return UpdateQuery.builder().table("Clients").where("_id = ?").whereArgs(model.recordId).build();
    }

    @Override
    public ContentValues mapToContentValues(ClientProfile model) {
        ContentValues contentValues = new ContentValues(16);
        contentValues.put("birthday", model.timestamp);
        contentValues.put("image", model.flag);
        // Field and column names cross over here: comment goes to address, email to comment and
        // address to email, matching the reads in ClientCursorMapper.
        contentValues.put("address", model.comment);
        contentValues.put("phone2", model.altPhone);
        contentValues.put("discount", model.discount);
        contentValues.put("name_reminder", model.nickname);
        contentValues.put("balance", model.balance);
        contentValues.put("update_image", model.pinned);
        contentValues.put("phone", model.phone);
        contentValues.put("name", model.fullName);
        contentValues.put("comment", model.email);
        contentValues.put("_id", model.recordId);
        contentValues.put("categories", model.tagsJson);
        contentValues.put("email", model.address);
        contentValues.put("status", model.type);
        contentValues.put("changed", model.revision);
        return contentValues;
    }
}
