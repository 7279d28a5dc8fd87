package app.database;

import app.model.Record;
import app.store.TypeMapping;

public class ClientBalanceRepository extends TypeMapping<Record> {

    public ClientBalanceRepository() {
        // Reads, writes and deletes ClientBalance rows through the three mappers, keyed by _id.
        super(new ClientBalanceTableMapper(),
                new ClientBalanceCursorMapper(),
                new ClientBalanceKeyMapper());
    }
}
