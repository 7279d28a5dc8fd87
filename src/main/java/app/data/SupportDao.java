package app.data;

import java.util.List;

import app.db.Database;
import app.model.UnitSetting;
import app.query.SelectQuery;

public class SupportDao extends TableStorage<UnitSetting> {

    public SupportDao( Database db ) {
        super(UnitSetting.class, "Support", db);
    }

    /**
     * Entries with any positive status, oldest date first.
     */
    public List<UnitSetting> getActive() {
        return db.select().of(UnitSetting.class)
                .with(SelectQuery.builder()
                        .from(tableName)
                        .where("status > 0")
                        .orderBy("date ASC ")
                        .build())
                .prepare()
                .execute();
    }
}
