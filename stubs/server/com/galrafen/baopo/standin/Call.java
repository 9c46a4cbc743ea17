package com.galrafen.baopo.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: one request to an endpoint, with its parameters,
 * uploaded files, the calling user and the helpers the areas answer with.
 */
final class Call {
    /** Ends a call with {"STATUS":"false","INFO":info}. */
    static final class Fail extends RuntimeException {
        final String info;

        Fail(String info) {
            super(info, null, false, false);
            this.info = info;
        }
    }

    final State state;
    final Map<String, String> params;
    final Map<String, byte[]> files;
    /** The caller, known after the token check (null on the endpoints without a token). */
    State.User me;

    Call(State state, Map<String, String> params, Map<String, byte[]> files) {
        this.state = state;
        this.params = params;
        this.files = files;
    }

    /** A parameter, trimmed; "" when absent (the app leaves out keys whose value is null). */
    String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    int num(String key, int otherwise) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static Fail fail(String info) {
        return new Fail(info);
    }

    State.Task task(String key) {
        State.Task t = state.task(get(key));
        if (t == null) throw fail("3");
        return t;
    }

    State.Project project(String key) {
        State.Project p = state.project(get(key));
        if (p == null) throw fail("3");
        return p;
    }

    State.Store store(String key) {
        State.Store st = state.store(get(key));
        if (st == null) throw fail("3");
        return st;
    }

    /** blastingMaterialIds / blastingMaterialAmounts: parallel comma lists, empty pieces dropped. */
    Map<String, Double> amounts() {
        List<String> ids = pieces(get("blastingMaterialIds")), amounts = pieces(get("blastingMaterialAmounts"));
        if (ids.size() != amounts.size()) throw fail("3");
        Map<String, Double> m = new LinkedHashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            if (state.material(ids.get(i)) == null) throw fail("3");
            try {
                double a = Double.parseDouble(amounts.get(i));
                if (a < 0) throw fail("3");
                m.put(ids.get(i), (m.containsKey(ids.get(i)) ? m.get(ids.get(i)) : 0) + a);
            } catch (NumberFormatException e) {
                throw fail("3");
            }
        }
        return m;
    }

    static List<String> pieces(String commaList) {
        List<String> list = new ArrayList<>();
        for (String p : commaList.split(",")) if (!p.trim().isEmpty()) list.add(p.trim());
        return list;
    }

    static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> m = State.map("STATUS", "true");
        m.putAll(State.map(keysAndValues));
        return m;
    }

    /** A list answer: total and the page of rows that rows/pageNo (1-based) select. */
    Map<String, Object> page(List<?> all) {
        int rows = Math.max(1, num("rows", 10)), pageNo = Math.max(1, num("pageNo", 1));
        int from = Math.min(all.size(), (pageNo - 1) * rows), to = Math.min(all.size(), from + rows);
        return ok("total", all.size(), "returnList", new ArrayList<>(all.subList(from, to)));
    }
}
