/*
 * Deletes a NoteRecord from Reviews by the pair of event and master columns, taken from its
 * description and label, rather than by an _id.
 */
package app.database;


import app.model.NoteRecord;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class ReviewKeyMapper extends DefaultDeleteResolver<NoteRecord> {

    @Override
    public DeleteQuery mapToDeleteQuery(NoteRecord entity) {
        return DeleteQuery.builder()
                .table("Reviews")
                .where("event = ? AND master = ?")
                .whereArgs(entity.description, entity.label)
                .build();
    }
}
