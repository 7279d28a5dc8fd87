package app.data;

import java.util.List;

import app.db.Database;
import app.model.MeasureItem;
import app.query.SelectQuery;

public class ServicesDao extends TableStorage<MeasureItem> {

    public ServicesDao( Database db ) {
        super(MeasureItem.class, "Services", db);
    }

    /**
     * Every service regardless of status, in stored position order.
     */
    public List<MeasureItem> getAll() {
        return db.select().of(MeasureItem.class)
                .with(SelectQuery.builder()
                        .from(tableName)
                        .orderBy("position ASC ")
                        .build())
                .prepare()
                .execute();
    }

}
