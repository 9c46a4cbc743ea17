package com.galrafen.baopo.standin;

import java.util.Map;

/** Part of the stand-in for the app's backend: the supervision user's endpoints (userType 6). */
final class SupervisionApi {
    static void routes(StandInServer s) {
        s.on("/v1/supervision/BlastingTaskInfoToSupervision.app", "6", c -> Call.ok("balsetingTaskInfo", c.state.taskInfo(mine(c), c.me)));
        s.on("/v1/supervision/CompleteBlasting.app", "6", SupervisionApi::complete);
    }

    /** blastingTaskId: a task of a project the caller supervises. */
    private static State.Task mine(Call c) {
        State.Task t = c.task("blastingTaskId");
        if (!c.state.project(String.valueOf(t.project)).people.contains(c.me.id)) throw Call.fail("4");
        return t;
    }

    /**
     * blastingTaskId, locationX, locationY, actual_time: supervision of a detonated task is done;
     * the task stays in state 4 until the engineer confirms. INFO 5 when already done.
     */
    static Map<String, Object> complete(Call c) {
        State.Task t = mine(c);
        if ("1".equals(t.complete)) throw Call.fail("5");
        if (!"4".equals(t.state)) throw Call.fail("该任务尚未起爆，不能确认完成");
        t.actual = c.state.days(c.get("actual_time"));
        t.complete = "1";
        return Call.ok();
    }
}
