/*
 * Turns a NoteRecord into ten Reviews column values and builds the insert and update queries that
 * StorIO's put resolver chooses from.
 */
package app.database;


import android.content.ContentValues;

import app.model.NoteRecord;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class ReviewTableMapper extends DefaultPutResolver<NoteRecord> {

    @Override
    public ContentValues mapToContentValues(NoteRecord object) {
        // The ten entries below match this capacity and the columns ReviewCursorMapper reads.
        ContentValues contentValues = new ContentValues(10);
        contentValues.put("phone", object.color);
        contentValues.put("rate", object.priority);
        contentValues.put("review", object.category);
        contentValues.put("date_comment", object.parentId);
        contentValues.put("date_review", object.timestamp);
        contentValues.put("comment", object.note);
        contentValues.put("event", object.description);
        contentValues.put("master", object.label);
        contentValues.put("status", object.status);
        contentValues.put("changed", object.revision);
        return contentValues;
    }

    @Override
    public InsertQuery mapToInsertQuery(NoteRecord object) {
        return InsertQuery.builder()
                .table("Reviews")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(NoteRecord object) {
        // Rows are identified by event and master, not by an id. An update changes the row whose
        // event equals the record's description and whose master equals its label, and
        // ReviewKeyMapper deletes by the same pair.
        return UpdateQuery.builder()
                .table("Reviews")
                .where("event = ? AND master = ?")
                .whereArgs(object.description, object.label)
                .build();
    }
}
