/*
 * Lets StorIO SQLite put, get and delete TaskSchedule objects; the three WaitingList mappers fill
 * the put, get and delete slots in that order.
 */
package app.database;

import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

import app.model.TaskSchedule;

public class TaskScheduleTypeMapping extends SQLiteTypeMapping<TaskSchedule> {
    public TaskScheduleTypeMapping() {
        super(
                new WaitingListTableMapper(),
                new WaitingListCursorMapper(),
                new WaitingListDeleteQuery());
    }
}
