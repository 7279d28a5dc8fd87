package app.database;

import app.model.TaskSchedule;

/**
 * Combines the WaitingList row mapper, cursor reader and delete-by-_id query.
 */
public class WaitingListDao extends q5.b_2<TaskSchedule> {
    public WaitingListDao() {
        super(
                new WaitingListTableMapper(),
                new WaitingListCursorMapper(),
                new WaitingListDeleteQuery());
    }
}
