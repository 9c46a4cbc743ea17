package com.galrafen.baopo.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: the leader's alarms (userType 2). Task alarms are
 * those with a project; storehouse alarms have none (over-capacity alarms raised by stock moves).
 */
final class AlarmApi {
    static void routes(StandInServer s) {
        s.on("/v1/alarm/AlarmList.app", "2", c -> list(c, true));
        s.on("/v1/alarm/StorehouseAlarmList.app", "2", c -> list(c, false));
        s.on("/v1/alarm/ProcessAlarm.app", "2", AlarmApi::process);
        s.on("/v1/alarm/StorehouseAlarmInfo.app", "2", AlarmApi::storeInfo);
    }

    /**
     * handleState (1 unhandled, 0 handled, "" all), rows, pageNo, and for task alarms the optional
     * filters project_id, blastingTaskId and overInventory (non-empty: only types 2 and 4). Newest first.
     */
    static Map<String, Object> list(Call c, boolean taskAlarms) {
        List<State.Alarm> alarms = new ArrayList<>(c.state.alarms);
        alarms.sort((a, b) -> Double.compare(b.created, a.created));
        List<Map<String, Object>> rows = new ArrayList<>();
        String state = c.get("handleState");
        for (State.Alarm a : alarms) {
            if ((a.project != null) != taskAlarms) continue;
            if (!state.isEmpty() && a.handled != "0".equals(state)) continue;
            if (!c.get("project_id").isEmpty() && !c.get("project_id").equals(String.valueOf(a.project))) continue;
            if (!c.get("blastingTaskId").isEmpty() && !c.get("blastingTaskId").equals(a.task)) continue;
            if (!c.get("overInventory").isEmpty() && !"2".equals(a.type) && !"4".equals(a.type)) continue;
            rows.add(row(c.state, a));
        }
        return c.page(rows);
    }

    static Map<String, Object> row(State s, State.Alarm a) {
        State.Task t = s.task(a.task);
        State.Project p = a.project == null ? null : s.project(String.valueOf(a.project));
        State.Store st = s.store(a.store);
        return State.map("alarm_id", a.id, "alarm_type", a.type, "alarm_message", a.message,
                "project_id", p == null ? "" : String.valueOf(p.id), "project_name", p == null ? "" : p.name,
                "blasting_task_id", a.task, "user_name", p == null ? "" : s.name(p.engineers.get(0)),
                "storehouseManagerName", t != null ? s.name(t.keeper) : st != null && !st.keepers.isEmpty() ? s.name(st.keepers.get(0)) : "",
                "securityOfficerName", t == null ? "" : s.name(t.safety), "blastingMemberName", t == null ? "" : s.name(t.ops.get(0)),
                "gmt_start", s.ms(t == null ? a.created : t.start), "handle_message", a.handleMessage,
                "dyanmiteAmount", st == null ? "0" : State.amount(s.sum(st.stock, "0")),
                "detonatorAmount", st == null ? "0" : State.amount(s.sum(st.stock, "1")),
                "storehouse_id", a.store, "storehouse_name", st == null ? "" : st.name,
                "explosive_capacity", st == null ? "0" : State.amount(st.explosiveCapacity),
                "detonator_capacity", st == null ? "0" : State.amount(st.detonatorCapacity),
                "handle_state", a.handled ? "0" : "1", "gmt_create", s.ms(a.created));
    }

    /** alarmId, locationX, locationY: marks the alarm handled by the caller (INFO 5 when it already is). */
    static Map<String, Object> process(Call c) {
        for (State.Alarm a : c.state.alarms) {
            if (a.id.equals(c.get("alarmId"))) {
                if (a.handled) throw Call.fail("5");
                a.handled = true;
                a.handleMessage = c.me.name + "：已处理";
                return Call.ok();
            }
        }
        throw Call.fail("3");
    }

    /** storehouseId: returnList as one object (StorehouseAlarmBean) with the explosive and detonator stock. */
    static Map<String, Object> storeInfo(Call c) {
        State.Store s = c.store("storehouseId");
        List<Map<String, Object>> explosives = new ArrayList<>(), detonators = new ArrayList<>();
        for (Map.Entry<String, Double> e : s.stock.entrySet()) {
            State.Material m = c.state.material(e.getKey());
            Map<String, Object> row = State.map("blasting_material_name", m.name, "blastingMaterialAmount", State.amount(e.getValue()));
            if ("0".equals(m.type)) explosives.add(row);
            if ("1".equals(m.type)) detonators.add(row);
        }
        return Call.ok("returnList", State.map("storehouse_id", s.id, "storehouse_name", s.name, "storehouse_add", s.address,
                "company_name", s.company, "evaluationcorporation", s.evaluation, "assessmentfilenumber", s.assessment,
                "start_time", c.state.text(s.start), "end_time", c.state.text(s.end),
                "explosive_capacity", State.amount(s.explosiveCapacity), "detonator_capacity", State.amount(s.detonatorCapacity),
                "explosivesList", explosives, "detonatorList", detonators));
    }
}
