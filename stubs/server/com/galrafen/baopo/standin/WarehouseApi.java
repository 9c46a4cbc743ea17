package com.galrafen.baopo.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: the warehouse manager's endpoints (userType 5):
 * issuing materials for a task, stock-in, returns to store (with the lead blast operator), and the
 * task list that every field role reads under this area's URL.
 */
final class WarehouseApi {
    static void routes(StandInServer s) {
        s.on("/v1/warehousemanager/BlastingTaskList.app", "3456", WarehouseApi::tasks);
        s.on("/v1/warehousemanager/BlastingTaskBaseInfo.app", "5", c -> Call.ok("blastingtaskInfo", c.state.taskInfo(kept(c), c.me)));
        s.on("/v1/warehousemanager/DeliverBlastingMaterial.app", "5", WarehouseApi::deliver);
        s.on("/v1/warehousemanager/RefundingList.app", "35", WarehouseApi::refunds);
        s.on("/v1/warehousemanager/InfoRefunding.app", "35", c -> Call.ok("balsetingTaskBaseInfo", c.state.taskInfo(refundable(c), c.me)));
        s.on("/v1/warehousemanager/RefundingStoreHouse.app", "35", WarehouseApi::refund);
        s.on("/v1/warehousemanager/BlastingMaterialList.app", "5", WarehouseApi::catalogue);
        s.on("/v1/warehousemanager/InventoryManage.app", "5", WarehouseApi::stockIn);
        s.on("/v1/warehousemanager/InfoStorehouse.app", "5", WarehouseApi::myStore);
    }

    /** Whether the task is the caller's, and whether the caller has to act on it now (status "1"). */
    static boolean involved(State s, State.Task t, State.User me) {
        switch (me.type) {
            case "3": return t.ops.contains(me.id);
            case "4": return me.id.equals(t.safety);
            case "5": return me.id.equals(t.keeper);
            default: return s.project(String.valueOf(t.project)).people.contains(me.id);
        }
    }

    static boolean pending(State.Task t, State.User me) {
        switch (me.type) {
            case "3": return "2".equals(t.state) && me.id.equals(t.ops.get(0));
            case "4": return "3".equals(t.state);
            case "5": return "1".equals(t.state);
            default: return "4".equals(t.state) && !"1".equals(t.complete);
        }
    }

    /** rows, pageNo: the caller's tasks (operator, safety officer, keeper or project supervision), newest first. */
    static Map<String, Object> tasks(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Task t : EngineerApi.newestFirst(c.state.tasks)) {
            if (involved(c.state, t, c.me)) rows.add(c.state.taskRow(t, pending(t, c.me) ? "1" : "0"));
        }
        return c.page(rows);
    }

    /** blastingTaskId: a task the caller keeps the materials for. */
    private static State.Task kept(Call c) {
        State.Task t = c.task("blastingTaskId");
        if (!c.me.id.equals(t.keeper)) throw Call.fail("4");
        return t;
    }

    /**
     * blastingTaskId, blastingMaterialIds/Amounts, locationX, locationY, image: issues the
     * materials from the task's storehouse (1 to 2). INFO 5 already issued, 6 not enough stock.
     */
    static Map<String, Object> deliver(Call c) {
        State.Task t = kept(c);
        if (!"1".equals(t.state)) throw Call.fail("5");
        Map<String, Double> amounts = c.amounts();
        if (amounts.isEmpty()) throw Call.fail("3");
        State.Store store = c.state.store(t.store);
        for (Map.Entry<String, Double> e : amounts.entrySet()) {
            Double stock = store.stock.get(e.getKey());
            if (stock == null || stock < e.getValue()) throw Call.fail("6");
        }
        c.state.addStock(store, amounts, -1);
        t.deliver = amounts;
        t.state = "2";
        return Call.ok();
    }

    /** A task whose return the caller takes part in: its lead (or other) operator, or its keeper. */
    private static State.Task refundable(Call c) {
        State.Task t = c.task("blastingTaskId");
        if (!t.ops.contains(c.me.id) && !c.me.id.equals(t.keeper)) throw Call.fail("4");
        return t;
    }

    static boolean refundPending(State.Task t, State.User me) {
        return me.id.equals(t.keeper) ? !t.refundKeeper : me.id.equals(t.ops.get(0)) && !t.refundOp;
    }

    /** rows, pageNo: the caller's filled tasks with something to return; status "1" while the caller's confirmation is due. */
    static Map<String, Object> refunds(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Task t : EngineerApi.newestFirst(c.state.tasks)) {
            if ("345".contains(t.state) && !c.state.returns(t).isEmpty() && (t.ops.contains(c.me.id) || c.me.id.equals(t.keeper))) {
                rows.add(c.state.taskRow(t, refundPending(t, c.me) ? "1" : "0"));
            }
        }
        return c.page(rows);
    }

    /**
     * blastingTaskId, blastingMaterialIds/Amounts, locationX, locationY, image: the lead operator's
     * or the keeper's confirmation of a return; the keeper's puts the amounts back in stock.
     */
    static Map<String, Object> refund(Call c) {
        State.Task t = refundable(c);
        if (c.state.returns(t).isEmpty() || !"345".contains(t.state)) throw Call.fail("该任务没有需要退库的炸材");
        if (!refundPending(t, c.me)) throw Call.fail(c.me.id.equals(t.keeper) || c.me.id.equals(t.ops.get(0)) ? "5" : "4");
        if (c.me.id.equals(t.keeper)) {
            Map<String, Double> amounts = c.amounts();
            c.state.addStock(c.state.store(t.store), amounts.isEmpty() ? c.state.returns(t) : amounts, 1);
            t.refundKeeper = true;
        } else {
            t.refundOp = true;
        }
        return Call.ok();
    }

    /** type (0 explosive, 1 detonator, 2 cord): the material catalogue of that class. */
    static Map<String, Object> catalogue(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Material m : c.state.materials) {
            if (m.type.equals(c.get("type"))) {
                rows.add(State.map("blasting_material_id", m.id, "blasting_material_name", m.name, "blasting_material_type", m.type, "explosiveAmount", "0"));
            }
        }
        return Call.ok("returnList", rows);
    }

    /** storehouseId, locationX, locationY, blastingMaterialIds/Amounts, image: stock-in to a storehouse the caller keeps. */
    static Map<String, Object> stockIn(Call c) {
        State.Store s = c.store("storehouseId");
        if (!s.keepers.contains(c.me.id)) throw Call.fail("4");
        Map<String, Double> amounts = c.amounts();
        if (amounts.isEmpty()) throw Call.fail("3");
        c.state.addStock(s, amounts, 1);
        return Call.ok();
    }

    /** storehouseInfo: the first storehouse the caller keeps. */
    static Map<String, Object> myStore(Call c) {
        for (State.Store s : c.state.stores) if (s.keepers.contains(c.me.id)) return Call.ok("storehouseInfo", c.state.storeRoom(s));
        throw Call.fail("4");
    }
}
