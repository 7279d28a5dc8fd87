package app.database;

import app.model.Slot;
import app.store.TypeMapping;

public class ScheduleRepository extends TypeMapping<Slot> {

    public ScheduleRepository() {
        // Slot objects go through the MoneyCategory put resolver, cursor mapper and delete query.
        super(new MoneyCategoryPutResolver(),
                new MoneyCategoryCursorMapper(),
                new MoneyCategoryDeleteQuery());
    }
}
