package com.galrafen.baopo.standin;

import java.util.Map;

/**
 * Part of the stand-in for the app's backend: the safety officer's blast confirmation (userType 4).
 * Its before and after photos are uploaded through ImageApi (imageType 1 and 2).
 */
final class SafetyOfficerApi {
    static void routes(StandInServer s) {
        s.on("/v1/safetyofficer/BlastingTaskInfoToSafetyOfficer.app", "4", SafetyOfficerApi::task);
        s.on("/v1/safetyofficer/BlastingConfirm.app", "4", SafetyOfficerApi::confirm);
    }

    private static State.Task mine(Call c) {
        State.Task t = c.task("blastingTaskId");
        if (!c.me.id.equals(t.safety)) throw Call.fail("4");
        return t;
    }

    /** blastingTaskId: balsetingTaskInfo (as the leader's task detail) and the task's photos as imageList. */
    static Map<String, Object> task(Call c) {
        State.Task t = mine(c);
        return Call.ok("balsetingTaskInfo", c.state.taskInfo(t, c.me), "imageList", ImageApi.list(c.state, t.id));
    }

    /**
     * blastingTaskId, locationX, locationY, actual_time (the blast time, yyyy-MM-dd HH:mm:ss; now
     * when absent), beforeImage and afterImage (ids of the uploaded type 1 and 2 photos, already
     * kept with the task): the charged task is detonated (3 to 4). INFO 5 when it already is.
     */
    static Map<String, Object> confirm(Call c) {
        State.Task t = mine(c);
        if ("1".equals(t.state) || "2".equals(t.state)) throw Call.fail("该任务尚未装填，不能起爆确认");
        if (!"3".equals(t.state)) throw Call.fail("5");
        t.blastTime = c.state.days(c.get("actual_time"));
        t.state = "4";
        return Call.ok();
    }
}
