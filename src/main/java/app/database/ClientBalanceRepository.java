/*
 * Bundles the ClientBalance put, get and delete mappers into one StorIO type mapping for Record
 * objects.
 */
package app.database;

import app.model.Record;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class ClientBalanceRepository extends SQLiteTypeMapping<Record> {

    public ClientBalanceRepository() {
        super(new ClientBalanceTableMapper(),
                new ClientBalanceCursorMapper(),
                new ClientBalanceKeyMapper());
    }
}
