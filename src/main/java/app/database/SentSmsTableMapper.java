/*
 * Converts a MediaLink into twelve SentSms column values and builds the insert and update queries
 * that StorIO's default put resolver uses. The column-to-field pairs must match
 * SentSmsCursorMapper's for a row to read back into the same fields.
 */
package app.database;


import android.content.ContentValues;

import app.model.MediaLink;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class SentSmsTableMapper extends DefaultPutResolver<MediaLink> {

    @Override
    public ContentValues mapToContentValues(MediaLink object) {
        // A capacity of twelve matches the twelve columns put below.
        ContentValues contentValues = new ContentValues(12);
        contentValues.put("date", object.createdAt);
        contentValues.put("phone", object.linkUrl);
        contentValues.put("name", object.iconUrl);
        contentValues.put("parts", object.offsetX);
        contentValues.put("client", object.caption);
        contentValues.put("delivered", object.depth);
        contentValues.put("_id", object.id);
        contentValues.put("event", object.title);
        contentValues.put("message", object.imageUrl);
        contentValues.put("sent", object.height);
        contentValues.put("master", object.author);
        contentValues.put("status", object.state);
        return contentValues;
    }

    @Override
    public InsertQuery mapToInsertQuery(MediaLink object) {
        return InsertQuery.builder()
                .table("SentSms")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(MediaLink object) {
        // An update rewrites the row whose _id equals the link's id, which is also among the
        // values written.
        return UpdateQuery.builder()
                .table("SentSms")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
