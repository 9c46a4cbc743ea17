package com.galrafen.baopo.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Part of the stand-in for the app's backend: the blast operator's endpoints (userType 3). */
final class BlastOperatorApi {
    static void routes(StandInServer s) {
        s.on("/v1/blastoperator/BlastingTaskDetails.app", "3", BlastOperatorApi::task);
        s.on("/v1/blastoperator/UsageAmountManage.app", "3", BlastOperatorApi::fill);
    }

    /** taskId (sic): taskDetails, with isprincipal 0 for the lead operator and camelCase material lists. */
    static Map<String, Object> task(Call c) {
        State.Task t = c.task("taskId");
        if (!t.ops.contains(c.me.id)) throw Call.fail("4");
        Map<String, Object> m = c.state.taskInfo(t, c.me);
        m.put("taskPlan", materials(c.state, t.plan));
        m.put("deliverList", materials(c.state, t.deliver));
        return Call.ok("taskDetails", m);
    }

    private static List<Map<String, Object>> materials(State s, Map<String, Double> amounts) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Double> e : amounts.entrySet()) {
            State.Material m = s.material(e.getKey());
            list.add(State.map("blastingMaterialId", m.id, "blastingMaterialName", m.name, "blastingMaterialType", m.type,
                    "explosiveAmount", State.amount(e.getValue())));
        }
        return list;
    }

    /**
     * blastingTaskId, blastingMaterialIds/Amounts, locationX, locationY, estimatedTime: the lead
     * operator records what was charged (2 to 3); the rest of the delivery is then due back to store.
     */
    static Map<String, Object> fill(Call c) {
        State.Task t = c.task("blastingTaskId");
        if (!c.me.id.equals(t.ops.get(0))) throw Call.fail("4");
        if ("1".equals(t.state)) throw Call.fail("炸材尚未发放，不能装填");
        if (!"2".equals(t.state)) throw Call.fail("5");
        Map<String, Double> usage = c.amounts();
        if (usage.isEmpty()) throw Call.fail("3");
        for (Map.Entry<String, Double> e : usage.entrySet()) {
            Double delivered = t.deliver.get(e.getKey());
            if (delivered == null || delivered < e.getValue()) throw Call.fail("装填量不能大于发放量");
        }
        t.usage = usage;
        t.state = "3";
        t.refundOp = false;
        t.refundKeeper = false;
        return Call.ok();
    }
}
