/*
 * Reads one SentSms row into a MediaLink, mapping twelve columns onto differently named fields,
 * such as message to imageUrl and sent to height. SentSmsTableMapper writes the same pairs.
 */
package app.database;

import android.database.Cursor;

import app.model.MediaLink;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class SentSmsCursorMapper extends DefaultGetResolver<MediaLink> {

    @Override
    public MediaLink mapFromCursor(Cursor cursor) {
        MediaLink entity = new MediaLink();
        // Only date is checked for NULL, so a missing date leaves createdAt at its initial value.
        // The remaining columns are read directly.
        if (!cursor.isNull(cursor.getColumnIndex("date"))) {
            entity.createdAt = cursor.getLong(cursor.getColumnIndex("date"));
        }
        entity.linkUrl = cursor.getString(cursor.getColumnIndex("phone"));
        entity.iconUrl = cursor.getString(cursor.getColumnIndex("name"));
        entity.offsetX = cursor.getInt(cursor.getColumnIndex("parts"));
        entity.caption = cursor.getString(cursor.getColumnIndex("client"));
        entity.depth = cursor.getInt(cursor.getColumnIndex("delivered"));
        entity.id = cursor.getString(cursor.getColumnIndex("_id"));
        entity.title = cursor.getString(cursor.getColumnIndex("event"));
        entity.imageUrl = cursor.getString(cursor.getColumnIndex("message"));
        entity.height = cursor.getInt(cursor.getColumnIndex("sent"));
        entity.author = cursor.getString(cursor.getColumnIndex("master"));
        entity.state = cursor.getInt(cursor.getColumnIndex("status"));
        return entity;
    }
}
