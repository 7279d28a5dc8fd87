package app.database;

import app.model.TaskSchedule;

public class WaitingListDeleteQuery extends s5.a_2<TaskSchedule> {

    @Override
    public x5.a_2 b(TaskSchedule taskSchedule) {
        return x5.a_2.a()
                .a("WaitingList")
                .b("_id = ?")
                .c(taskSchedule.id)
                .a();
    }

}
