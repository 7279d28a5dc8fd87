/*
 * Turns a Record into ClientBalance column values and supplies the insert and update queries that
 * StorIO's default put resolver chooses between. The column names match those
 * ClientBalanceCursorMapper reads back.
 */
package app.database;


import android.content.ContentValues;

import app.model.Record;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class ClientBalanceTableMapper extends DefaultPutResolver<Record> {

    @Override
    public ContentValues mapToContentValues(Record object) {
        // The initial capacity of seven matches the seven columns put below.
        ContentValues contentValues = new ContentValues(7);
        contentValues.put("date", object.time);
        contentValues.put("client", object.name);
        contentValues.put("sum", object.score);
        contentValues.put("comment", object.note);
        contentValues.put("_id", object.id);
        contentValues.put("status", object.state);
        contentValues.put("changed", object.revision);
        return contentValues;
    }

    @Override
    public InsertQuery mapToInsertQuery(Record object) {
        return InsertQuery.builder()
                .table("ClientBalance")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Record object) {
        // Updates go to the row keyed by the record's id, the same _id value written into the
        // content values.
        return UpdateQuery.builder()
                .table("ClientBalance")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
