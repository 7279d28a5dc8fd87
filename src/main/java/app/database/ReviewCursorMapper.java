/*
 * Reads a Reviews row into a NoteRecord, pairing each column with a differently named field, such
 * as phone to color and master to label. The pairs are the same ones ReviewTableMapper writes.
 */
package app.database;

import android.database.Cursor;

import app.model.NoteRecord;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class ReviewCursorMapper extends DefaultGetResolver<NoteRecord> {

    @Override
    public NoteRecord mapFromCursor(Cursor cursor) {
        NoteRecord entity = new NoteRecord();
        entity.color = cursor.getString(cursor.getColumnIndex("phone"));
        entity.priority = cursor.getInt(cursor.getColumnIndex("rate"));
        entity.category = cursor.getString(cursor.getColumnIndex("review"));
        // Both date columns are nullable and are read only when present. date_comment fills
        // parentId and date_review fills timestamp.
        if (!cursor.isNull(cursor.getColumnIndex("date_comment"))) {
            entity.parentId = cursor.getLong(cursor.getColumnIndex("date_comment"));
        }
        if (!cursor.isNull(cursor.getColumnIndex("date_review"))) {
            entity.timestamp = cursor.getLong(cursor.getColumnIndex("date_review"));
        }
        entity.note = cursor.getString(cursor.getColumnIndex("comment"));
        entity.description = cursor.getString(cursor.getColumnIndex("event"));
        entity.label = cursor.getString(cursor.getColumnIndex("master"));
        entity.status = cursor.getInt(cursor.getColumnIndex("status"));
        entity.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return entity;
    }
}
