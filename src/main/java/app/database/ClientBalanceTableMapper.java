package app.database;

import android.content.ContentValues;

import app.model.Record;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.query.InsertQuery;
import app.store.query.ObjectKey;

public class ClientBalanceTableMapper extends InsertOrUpdatePutResolver<Record> {

    @Override
    public ContentValues toContentValues(Record object) {
        // Capacity 7 matches the seven columns below; each pairing must mirror
        // ClientBalanceCursorMapper.
        ContentValues contentValues = new ContentValues(7);
        contentValues.put("date", object.time);
        contentValues.put("client", object.name);
        // date and sum can be read back as NULL, which ClientBalanceCursorMapper checks before
        // reading.
        contentValues.put("sum", object.score);
        contentValues.put("comment", object.note);
        contentValues.put("_id", object.id);
        contentValues.put("status", object.state);
        contentValues.put("changed", object.revision);
        return contentValues;
    }

    @Override
    public InsertQuery toInsertQuery(Record object) {
        return InsertQuery.builder()
                .table("ClientBalance")
                .build();
    }

    @Override
    public ObjectKey toObjectKey(Record object) {
        return ObjectKey.builder()
                .table("ClientBalance")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
