/*
 * Builds the delete query for a Record, removing the ClientBalance row whose _id equals the
 * record's id, the same key the table mapper's update query uses.
 */
package app.database;


import app.model.Record;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class ClientBalanceKeyMapper extends DefaultDeleteResolver<Record> {

    @Override
    public DeleteQuery mapToDeleteQuery(Record entity) {
        return DeleteQuery.builder()
                .table("ClientBalance")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
