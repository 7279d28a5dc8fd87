package app.database;

import android.content.ContentValues;

import app.model.NoteRecord;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.query.InsertQuery;
import app.store.query.ObjectKey;

public class ReviewTableMapper extends InsertOrUpdatePutResolver<NoteRecord> {

    @Override
    public ContentValues toContentValues(NoteRecord object) {
        // Capacity 10 matches the ten columns below; each pairing must mirror ReviewCursorMapper.
        ContentValues contentValues = new ContentValues(10);
        contentValues.put("phone", object.color);
        contentValues.put("rate", object.priority);
        contentValues.put("review", object.category);
        // The date columns can be read back as NULL; ReviewCursorMapper checks them before
        // reading.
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
    public InsertQuery toInsertQuery(NoteRecord object) {
        return InsertQuery.builder()
                .table("Reviews")
                .build();
    }

    @Override
    public ObjectKey toObjectKey(NoteRecord object) {
        return ObjectKey.builder()
                .table("Reviews")
                .where("event = ? AND master = ?")
                .whereArgs(object.description, object.label)
                .build();
    }
}
