package com.galrafen.baopo.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: the leader's endpoints (userType 2) over the whole
 * organisation, and the storehouse list and detail that a warehouse manager (5) also reads for
 * the storehouses they keep.
 */
final class LeaderApi {
    static void routes(StandInServer s) {
        s.on("/v1/leader/InfoBaseProjectListToLeader.app", "2", LeaderApi::projects);
        s.on("/v1/leader/ProjectInfo.app", "2", c -> Call.ok("projectInfo", c.state.projectInfo(c.project("projectId"))));
        s.on("/v1/leader/BlastingTaskBaseInfoList.app", "2", LeaderApi::tasks);
        s.on("/v1/leader/BlastingTaskInfoToLeader.app", "2", LeaderApi::task);
        s.on("/v1/leader/AllResourceBaseInfo.app", "2", LeaderApi::resources);
        s.on("/v1/leader/AppUserList.app", "2", LeaderApi::users);
        s.on("/v1/leader/StorehouseList.app", "25", LeaderApi::stores);
        s.on("/v1/leader/InfoStoreHouseToLeader.app", "25", LeaderApi::store);
    }

    /** rows, pageNo, [projectName]: every project of the organisation. */
    static Map<String, Object> projects(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Project p : c.state.projects) if (p.name.contains(c.get("projectName"))) rows.add(c.state.projectRow(p));
        return c.page(rows);
    }

    /** projectId, rows, pageNo: the project's tasks, newest first (LeaderTask). */
    static Map<String, Object> tasks(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Task t : EngineerApi.newestFirst(c.state.tasksOf(c.project("projectId")))) {
            rows.add(State.map("blasting_task_id", t.id, "alarmCount", String.valueOf(c.state.alarmCount(null, t.id)),
                    "blasting_task_state", t.state, "gmt_start", c.state.ms(t.start),
                    "dynamiteAmount", State.amount(c.state.sum(t.plan, "0")), "detonatorAmount", State.amount(c.state.sum(t.plan, "1"))));
        }
        return c.page(rows);
    }

    /** blastingTaskId: balsetingTaskInfo (sic) and the task's photos as imageList. */
    static Map<String, Object> task(Call c) {
        State.Task t = c.task("blastingTaskId");
        return Call.ok("balsetingTaskInfo", c.state.taskInfo(t, c.me), "imageList", ImageApi.list(c.state, t.id));
    }

    /** resourceBaseInfo: people by role and engineers by skill level, storehouse stock and capacity, usage. */
    static Map<String, Object> resources(Call c) {
        int[] engineers = new int[5];
        int blasters = 0, keepers = 0, safety = 0;
        for (State.User u : c.state.users) {
            if ("1".equals(u.type)) {
                engineers[0]++;
                if (u.skill.matches("[1-4]")) engineers[Integer.parseInt(u.skill)]++;
            }
            if ("3".equals(u.type)) blasters++;
            if ("4".equals(u.type)) safety++;
            if ("5".equals(u.type)) keepers++;
        }
        double explosive = 0, detonator = 0, explosiveCapacity = 0, detonatorCapacity = 0, usedExplosive = 0, usedDetonator = 0;
        for (State.Store s : c.state.stores) {
            explosive += c.state.sum(s.stock, "0");
            detonator += c.state.sum(s.stock, "1");
            explosiveCapacity += s.explosiveCapacity;
            detonatorCapacity += s.detonatorCapacity;
        }
        for (State.Task t : c.state.tasks) {
            usedExplosive += c.state.sum(t.usage, "0");
            usedDetonator += c.state.sum(t.usage, "1");
        }
        return Call.ok("resourceBaseInfo", State.map("engineerAllSum", "" + engineers[0], "engineer1Sum", "" + engineers[1],
                "engineer2Sum", "" + engineers[2], "engineer3Sum", "" + engineers[3], "engineer4Sum", "" + engineers[4],
                "basblastingPersonSum", "" + blasters, "storehousePersonSum", "" + keepers, "securityOfficerPsersonSum", "" + safety,
                "explosiveAmount", State.amount(explosive), "explosiveCapacity", State.amount(explosiveCapacity),
                "detonatorAmount", State.amount(detonator), "detonatorCapacity", State.amount(detonatorCapacity),
                "useExplosiveAmount", State.amount(usedExplosive), "useDetonatorAmount", State.amount(usedDetonator),
                "storehouseCount", "" + c.state.stores.size()));
    }

    /** userType, [skillLevel], rows, pageNo: the organisation's people of that role (LeaderPerson). */
    static Map<String, Object> users(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.User u : c.state.users) {
            if (u.type.equals(c.get("userType")) && (c.get("skillLevel").isEmpty() || c.get("skillLevel").equals(u.skill))) {
                rows.add(State.map("user_id", u.id, "user_name", u.name, "userType", u.type, "skillLevel", u.skill,
                        "phone", u.phone, "workpermitNO", u.permit.workpermitNO, "OrgName", c.state.org.name));
            }
        }
        return c.page(rows);
    }

    /** For a warehouse manager, only the storehouses they keep. */
    private static boolean sees(Call c, State.Store s) {
        return "2".equals(c.me.type) || s.keepers.contains(c.me.id);
    }

    /** rows, pageNo: the storehouses (StoreRoom). */
    static Map<String, Object> stores(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Store s : c.state.stores) if (sees(c, s)) rows.add(c.state.storeRoom(s));
        return c.page(rows);
    }

    /** storehouseId: infoStoreHouse (LeaderStoreRoomDetail) with custodians, inventory and lease. */
    static Map<String, Object> store(Call c) {
        State.Store s = c.store("storehouseId");
        if (!sees(c, s)) throw Call.fail("4");
        Map<String, Object> m = c.state.storeRoom(s);
        List<Map<String, Object>> custodians = new ArrayList<>(), inventory = new ArrayList<>();
        for (String id : s.keepers) custodians.add(State.map("user_id", id, "user_name", c.state.name(id)));
        for (Map.Entry<String, Double> e : s.stock.entrySet()) {
            State.Material mat = c.state.material(e.getKey());
            inventory.add(State.map("blasting_material_name", mat.name, "blasting_material_type", Integer.valueOf(mat.type),
                    "blastingMaterialAmount", State.amount(e.getValue())));
        }
        m.put("status", s.status);
        m.put("custodianList", custodians);
        m.put("inventoryList", inventory);
        m.put("leaseWarehouse", s.lease == null ? State.map() : State.map("lessor_company", s.lease.lessor_company,
                "storehouse_name", s.name, "dyanmite_capacity", State.amount(s.explosiveCapacity),
                "detonator_capacity", State.amount(s.detonatorCapacity), "start_time", c.state.ms(s.lease.start), "end_time", c.state.ms(s.lease.end)));
        return Call.ok("infoStoreHouse", m);
    }
}
