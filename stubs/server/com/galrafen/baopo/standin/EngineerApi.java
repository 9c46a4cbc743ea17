package com.galrafen.baopo.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: the engineer's endpoints (userType 1), both for the
 * projects an engineer is responsible for and those the engineer supervises.
 */
final class EngineerApi {
    static void routes(StandInServer s) {
        s.on("/v1/engineer/InfoBaseProjectList.app", "1", EngineerApi::projects);
        s.on("/v1/engineer/SupervisionBlastTackList.app", "1", EngineerApi::supervisedTasks);
        s.on("/v1/engineer/ProjectDesignUsage.app", "1", c -> Call.ok("returnList", c.state.materials(mine(c).plan)));
        s.on("/v1/engineer/StorehouseListByProjectId.app", "1", EngineerApi::stores);
        s.on("/v1/engineer/ProjectRecordPersonnelList.app", "1", EngineerApi::personnel);
        s.on("/v1/engineer/ProjectInfo.app", "1", c -> Call.ok("projectInfo", c.state.projectInfo(mine(c))));
        s.on("/v1/engineer/AddBlastingTask.app", "1", EngineerApi::addTask);
        s.on("/v1/engineer/EndProject.app", "1", EngineerApi::endProject);
        s.on("/v1/engineer/BlastingTaskListToEngineer.app", "1", EngineerApi::tasks);
        s.on("/v1/engineer/BlastingTaskInfoToEngineer.app", "1", EngineerApi::task);
        s.on("/v1/engineer/BlastingConfirmToEngineer.app", "1", EngineerApi::confirm);
        s.on("/v1/engineer/CompleteBlasting.app", "1", EngineerApi::supervise);
    }

    /** projectId: a project the caller is responsible for (INFO 4 otherwise). */
    private static State.Project mine(Call c) {
        State.Project p = c.project("projectId");
        if (!p.engineers.contains(c.me.id)) throw Call.fail("4");
        return p;
    }

    /** rows, pageNo, projectName (substring, "" for all): the open projects the caller is responsible for. */
    static Map<String, Object> projects(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Project p : c.state.projects) {
            if (p.engineers.contains(c.me.id) && !p.ended && p.name.contains(c.get("projectName"))) {
                rows.add(c.state.projectRow(p));
            }
        }
        return c.page(rows);
    }

    /** rows, pageNo: the tasks of the projects the caller supervises, newest first. */
    static Map<String, Object> supervisedTasks(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Task t : newestFirst(c.state.tasks)) {
            State.Project p = c.state.project(String.valueOf(t.project));
            if (p.supervisingEngineers.contains(c.me.id)) {
                rows.add(State.map("blasting_task_id", t.id, "blasting_task_state", t.state, "gmt_start", c.state.ms(t.start),
                        "project_id", String.valueOf(p.id), "project_name", p.name));
            }
        }
        return c.page(rows);
    }

    static List<State.Task> newestFirst(List<State.Task> tasks) {
        List<State.Task> list = new ArrayList<>(tasks);
        list.sort((a, b) -> Double.compare(b.start, a.start));
        return list;
    }

    /** projectId: the project's storehouses. */
    static Map<String, Object> stores(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : mine(c).stores) rows.add(c.state.storeRoom(c.state.store(id)));
        return Call.ok("returnList", rows);
    }

    /** projectId, roleType (3, 4, 5), stareTime: the project's people of that role, senior blasters first. */
    static Map<String, Object> personnel(Call c) {
        List<State.User> people = c.state.people(mine(c), c.get("roleType"));
        people.sort((a, b) -> "0".equals(a.permit.type) == "0".equals(b.permit.type) ? 0 : "0".equals(a.permit.type) ? -1 : 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.User u : people) rows.add(State.map("name", u.name, "user_id", u.id));
        return Call.ok("returnList", rows);
    }

    /**
     * projectId, blastingMaterialIds/Amounts, hole_amount, blastoperators (leader first),
     * isPrincipal, safetyofficer, warehousemanager, storehouseId, gmtStart: a new task in state 1.
     */
    static Map<String, Object> addTask(Call c) {
        State.Project p = mine(c);
        if (p.ended) throw Call.fail("项目已结束");
        List<String> ops = Call.pieces(c.get("blastoperators"));
        List<String> principal = Call.pieces(c.get("isPrincipal"));
        State.Task t = new State.Task();
        t.plan = c.amounts();
        if (ops.isEmpty() || t.plan.isEmpty() || c.get("hole_amount").isEmpty()) throw Call.fail("3");
        int lead = principal.indexOf("0");
        if (lead > 0) ops.add(0, ops.remove(lead));
        for (String id : ops) if (!isRole(c, p, id, "3")) throw Call.fail("3");
        if (!isRole(c, p, c.get("safetyofficer"), "4") || !isRole(c, p, c.get("warehousemanager"), "5")) throw Call.fail("3");
        if (!p.stores.contains(c.get("storehouseId"))) throw Call.fail("3");
        t.id = c.state.newId();
        t.project = p.id;
        t.store = c.get("storehouseId");
        t.start = c.state.days(c.get("gmtStart"));
        t.holes = c.get("hole_amount");
        t.state = "1";
        t.ops = ops;
        t.safety = c.get("safetyofficer");
        t.keeper = c.get("warehousemanager");
        c.state.tasks.add(t);
        return Call.ok();
    }

    private static boolean isRole(Call c, State.Project p, String userId, String type) {
        State.User u = c.state.user(userId);
        return u != null && u.type.equals(type) && p.people.contains(userId);
    }

    /** projectId, locationX, locationY: ends the project, refused while a task is under way. */
    static Map<String, Object> endProject(Call c) {
        State.Project p = mine(c);
        for (State.Task t : c.state.tasksOf(p)) if ("1234".contains(t.state)) throw Call.fail("该项目还有未完成的爆破任务，不能结束");
        p.ended = true;
        p.end = c.state.now();
        p.schedule = "已完工";
        return Call.ok();
    }

    /** projectId: every task of the project, newest first (no paging). */
    static Map<String, Object> tasks(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Task t : newestFirst(c.state.tasksOf(mine(c)))) {
            rows.add(State.map("blasting_task_id", t.id, "blasting_task_state", t.state, "gmt_start", c.state.ms(t.start),
                    "blasting_time", t.blastTime == null ? "" : c.state.ms(t.blastTime), "basblastingMemberName", c.state.name(t.ops.get(0))));
        }
        return Call.ok("returnList", rows);
    }

    /** A task of a project the caller is responsible for or supervises. */
    private static State.Task engineersTask(Call c) {
        State.Task t = c.task("blastingTaskId");
        State.Project p = c.state.project(String.valueOf(t.project));
        if (!p.engineers.contains(c.me.id) && !p.supervisingEngineers.contains(c.me.id)) throw Call.fail("4");
        return t;
    }

    /** blastingTaskId: balstingTaskInfo (sic) and, once supervised by an engineer, blastingtaskRemark. */
    static Map<String, Object> task(Call c) {
        State.Task t = engineersTask(c);
        Map<String, Object> answer = Call.ok("balstingTaskInfo", c.state.taskInfo(t, c.me));
        if (t.remark != null) answer.put("blastingtaskRemark", t.remark);
        return answer;
    }

    /** blastingTaskId, locationX, locationY: the responsible engineer ends a detonated, supervised task (4 to 5). */
    static Map<String, Object> confirm(Call c) {
        State.Task t = c.task("blastingTaskId");
        if (!c.state.project(String.valueOf(t.project)).engineers.contains(c.me.id)) throw Call.fail("4");
        if ("5".equals(t.state)) throw Call.fail("5");
        if (!"4".equals(t.state)) throw Call.fail("该任务尚未起爆，不能确认");
        if (!"1".equals(t.complete)) throw Call.fail("6");
        t.state = "5";
        return Call.ok();
    }

    /**
     * blastingTaskId, locationX, locationY, actual_time, check1..check4 (0 compliant), image,
     * remarkcontent: a supervising engineer's result; the task stays in state 4.
     */
    static Map<String, Object> supervise(Call c) {
        State.Task t = c.task("blastingTaskId");
        if (!c.state.project(String.valueOf(t.project)).supervisingEngineers.contains(c.me.id)) throw Call.fail("4");
        if ("1".equals(t.complete)) throw Call.fail("5");
        if (!"4".equals(t.state)) throw Call.fail("该任务尚未起爆，不能提交监理结果");
        State.Remark r = new State.Remark();
        for (String check : Arrays.asList("check1", "check2", "check3", "check4")) {
            if (!c.get(check).matches("[01]")) throw Call.fail("3");
        }
        r.check1 = c.get("check1");
        r.check2 = c.get("check2");
        r.check3 = c.get("check3");
        r.check4 = c.get("check4");
        r.remarkcontent = c.get("remarkcontent").isEmpty() ? "无" : c.get("remarkcontent");
        t.remark = r;
        t.actual = c.state.days(c.get("actual_time"));
        t.complete = "1";
        return Call.ok();
    }
}
