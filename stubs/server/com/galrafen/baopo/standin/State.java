package com.galrafen.baopo.standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: the server's data in memory, loaded from seed.json,
 * and the answer shapes that several areas share. Times are kept as days from the moment the
 * state was loaded ({@link #base}), as in the seed.
 */
final class State {
    static final double DAY = 24 * 3600 * 1000.0;

    static final class Org { String id, name; }
    static final class Permit { String type, workpermitNO, level; }
    static final class User { String id, login, pwd, name, type, phone, idcard = "", skill = ""; Permit permit = new Permit(); }
    static final class Material { String id, name, type; }
    static final class Lease { String lessor_company; double start, end; }
    static final class Store {
        String id, name, address, type, status, company, evaluation, assessment;
        double explosiveCapacity, detonatorCapacity, start, end;
        List<String> keepers = new ArrayList<>();
        Lease lease;
        Map<String, Double> stock = new LinkedHashMap<>();
    }
    static final class Project {
        int id;
        String contractNO, name, address, design, entrust, management, unit, manager, director, schedule;
        double created, end;
        boolean ended;
        List<String> engineers = new ArrayList<>(), supervisingEngineers = new ArrayList<>(), people = new ArrayList<>(), stores = new ArrayList<>();
        Map<String, Double> plan = new LinkedHashMap<>();
    }
    static final class Remark { String check1, check2, check3, check4, remarkcontent; }
    /** A blasting task; ops.get(0) is the lead operator (isprincipal 0). */
    static final class Task {
        String id, store, holes, state, safety, keeper, complete = "0";
        int project;
        double start;
        Double blastTime, actual;
        List<String> ops = new ArrayList<>();
        Map<String, Double> plan = new LinkedHashMap<>(), deliver = new LinkedHashMap<>(), usage = new LinkedHashMap<>();
        Remark remark;
        boolean refundOp, refundKeeper;
    }
    static final class Image { String id, task = "", user, path; int type; }
    static final class Alarm { String id, type, message, task = "", store = "", handleMessage = ""; Integer project; double created; boolean handled; }
    static final class Sign { String id, user, add, mes, type, path; double time; }
    static final class Token { String user; long expires; }
    static final class Sms { String code; long expires; }

    Org org;
    List<User> users;
    List<Material> materials;
    List<Store> stores;
    List<Project> projects;
    List<Task> tasks;
    List<Image> images;
    List<Alarm> alarms;
    List<Sign> signs;

    transient long base;
    transient Map<String, Token> tokens = new HashMap<>();
    transient Map<String, Sms> sms = new HashMap<>();
    /** Uploaded and seeded pictures by their relative path. */
    transient Map<String, byte[]> files = new HashMap<>();
    transient int nextId = 2000;

    static State load() {
        Reader in = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8);
        State s = new Gson().fromJson(in, State.class);
        s.base = System.currentTimeMillis();
        for (Image i : s.images) {
            s.files.put(i.path, ImageApi.placeholder());
        }
        return s;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    // ---- lookups ----

    User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    String name(String userId) {
        User u = user(userId);
        return u == null ? "" : u.name;
    }

    Material material(String id) {
        for (Material m : materials) if (m.id.equals(id)) return m;
        return null;
    }

    Store store(String id) {
        for (Store s : stores) if (s.id.equals(id)) return s;
        return null;
    }

    Project project(String id) {
        for (Project p : projects) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    Task task(String id) {
        for (Task t : tasks) if (t.id.equals(id)) return t;
        return null;
    }

    Image image(String id) {
        for (Image i : images) if (i.id.equals(id)) return i;
        return null;
    }

    List<Task> tasksOf(Project p) {
        List<Task> list = new ArrayList<>();
        for (Task t : tasks) if (t.project == p.id) list.add(t);
        return list;
    }

    /** The people of a project with a given userType (responsible engineers for type 1). */
    List<User> people(Project p, String type) {
        List<User> list = new ArrayList<>();
        for (String id : "1".equals(type) ? p.engineers : p.people) {
            User u = user(id);
            if (u != null && u.type.equals(type)) list.add(u);
        }
        return list;
    }

    // ---- times and amounts ----

    double now() {
        return (System.currentTimeMillis() - base) / DAY;
    }

    String ms(double days) {
        return String.valueOf((long) (base + days * DAY));
    }

    String text(Double days) {
        return days == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((long) (base + days * DAY)));
    }

    /** A time the app sent (yyyy-MM-dd HH:mm:ss, without seconds, or epoch ms) in days; now when unreadable. */
    double days(String text) {
        text = text == null ? "" : text.trim();
        for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return (new SimpleDateFormat(f).parse(text).getTime() - base) / DAY;
            } catch (ParseException e) {
                // next form
            }
        }
        try {
            return (Long.parseLong(text) - base) / DAY;
        } catch (NumberFormatException e) {
            return now();
        }
    }

    static String amount(double a) {
        return a == Math.rint(a) ? String.valueOf((long) a) : String.valueOf(Math.round(a * 1000) / 1000.0);
    }

    /** Sum of the amounts whose material has the given type (0 explosive, 1 detonator, 2 cord). */
    double sum(Map<String, Double> amounts, String type) {
        double sum = 0;
        for (Map.Entry<String, Double> e : amounts.entrySet()) {
            Material m = material(e.getKey());
            if (m != null && m.type.equals(type)) sum += e.getValue();
        }
        return sum;
    }

    /** What is left to return after filling: delivered less used, per material. */
    Map<String, Double> returns(Task t) {
        Map<String, Double> r = new LinkedHashMap<>();
        if (t.usage.isEmpty()) return r;
        for (Map.Entry<String, Double> e : t.deliver.entrySet()) {
            Double used = t.usage.get(e.getKey());
            double left = e.getValue() - (used == null ? 0 : used);
            if (left > 0) r.put(e.getKey(), left);
        }
        return r;
    }

    int alarmCount(Integer project, String task) {
        int n = 0;
        for (Alarm a : alarms) {
            if (task != null ? task.equals(a.task) : project != null && project.equals(a.project)) n++;
        }
        return n;
    }

    // ---- shared answer shapes ----

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Material rows {blasting_material_id, _name, _type, explosiveAmount}. */
    List<Map<String, Object>> materials(Map<String, Double> amounts) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Double> e : amounts.entrySet()) {
            Material m = material(e.getKey());
            list.add(map("blasting_material_id", m.id, "blasting_material_name", m.name,
                    "blasting_material_type", m.type, "explosiveAmount", amount(e.getValue())));
        }
        return list;
    }

    String others(Task t) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < t.ops.size(); i++) b.append(b.length() > 0 ? "、" : "").append(name(t.ops.get(i)));
        return b.toString();
    }

    /** One task for every detail screen: the union of the keys of the task detail models. */
    Map<String, Object> taskInfo(Task t, User me) {
        Project p = project(String.valueOf(t.project));
        Map<String, Object> m = map("blasting_task_id", t.id, "blasting_task_state", t.state,
                "project_name", p.name, "project_add", p.address, "contractNO", p.contractNO,
                "entrust_company", p.entrust, "management_company", p.management, "unit_name", p.unit,
                "storehouse_name", store(t.store).name, "gmt_start", ms(t.start), "hole_amount", t.holes,
                "blastingMemberName", name(t.ops.get(0)), "otherblastingMemberName", others(t),
                "securityOfficerName", name(t.safety), "storehouseManagerName", name(t.keeper),
                "alarmCount", String.valueOf(alarmCount(null, t.id)),
                "blasting_time", text(t.blastTime), "actual_time", text(t.actual), "isComplete", t.complete,
                "isprincipal", me != null && me.id.equals(t.ops.get(0)) ? 0 : 1);
        m.put("planBlastingMaterialList", materials(t.plan));
        m.put("deliverBlastingMaterialList", materials(t.deliver));
        m.put("usageAmountList", materials(t.usage));
        m.put("returnWarehouseList", materials(returns(t)));
        return m;
    }

    /** A row of the role task lists (BlastingTask); status "1" when the caller has to act. */
    Map<String, Object> taskRow(Task t, String status) {
        return map("blasting_task_id", t.id, "project_name", project(String.valueOf(t.project)).name,
                "gmt_start", ms(t.start), "hole_amount", t.holes,
                "dyanmiteAmount", amount(sum(t.plan, "0")), "detonatorAmount", amount(sum(t.plan, "1")),
                "storehouse_name", store(t.store).name, "blastingMemberName", name(t.ops.get(0)),
                "otherblastingMemberName", others(t), "securityOfficerName", name(t.safety),
                "storehouseManagerName", name(t.keeper), "blasting_task_state", t.state, "status", status);
    }

    /** A project list row (EngineerProject). */
    Map<String, Object> projectRow(Project p) {
        int active = 0;
        List<Task> list = tasksOf(p);
        for (Task t : list) if ("1234".contains(t.state)) active++;
        return map("projectId", p.id, "contractNO", p.contractNO, "projectName", p.name,
                "storehouseName", storeNames(p), "entrustCompany", p.entrust, "blastingTaskCount", list.size(),
                "alarmCount", String.valueOf(alarmCount(p.id, null)), "schedule", p.schedule,
                "isHaveblastingTask", active > 0 ? "1" : "0", "endTime", ms(p.end));
    }

    String storeNames(Project p) {
        StringBuilder b = new StringBuilder();
        for (String id : p.stores) b.append(b.length() > 0 ? "、" : "").append(store(id).name);
        return b.toString();
    }

    /** The project detail (ProjectDetail) with its people and planned and issued materials. */
    Map<String, Object> projectInfo(Project p) {
        Map<String, Double> issued = new LinkedHashMap<>();
        for (Task t : tasksOf(p)) {
            for (Map.Entry<String, Double> e : t.deliver.entrySet()) {
                issued.put(e.getKey(), (issued.containsKey(e.getKey()) ? issued.get(e.getKey()) : 0) + e.getValue());
            }
        }
        double planned = 0, done = 0;
        for (double a : p.plan.values()) planned += a;
        for (double a : issued.values()) done += a;
        List<Map<String, Object>> people = new ArrayList<>();
        List<String> ids = new ArrayList<>(p.engineers);
        ids.addAll(p.supervisingEngineers);
        ids.addAll(p.people);
        for (String id : ids) {
            User u = user(id);
            people.add(map("user_id", u.id, "user_name", u.name, "userType", u.type));
        }
        Map<String, Object> m = map("project_id", String.valueOf(p.id), "contractNO", p.contractNO,
                "project_name", p.name, "project_add", p.address, "end_time", ms(p.end), "gmt_create", text(p.created),
                "design_company", p.design, "entrust_company", p.entrust, "management_company", p.management,
                "alarmCount", String.valueOf(alarmCount(p.id, null)), "unit_name", p.unit,
                "projectManager", p.manager, "project_director", p.director, "storehouseName", storeNames(p),
                "percentage", planned == 0 ? "0%" : Math.round(done * 100 / planned) + "%",
                "blastingTaskCount", String.valueOf(tasksOf(p).size()));
        m.put("planBlastingMaterialList", materials(p.plan));
        m.put("actualplanBlastingMaterialList", materials(issued));
        m.put("projectPersonList", people);
        return m;
    }

    /** A storehouse row (StoreRoom). */
    Map<String, Object> storeRoom(Store s) {
        return map("storehouse_id", s.id, "storehouse_name", s.name,
                "explosive_capacity", amount(s.explosiveCapacity), "dyanmiteAmount", amount(sum(s.stock, "0")),
                "detonator_capacity", amount(s.detonatorCapacity), "detonatorAmount", amount(sum(s.stock, "1")),
                "end_time", ms(s.end), "storehouse_type", s.type);
    }

    /** Adds or takes stock; raises an over-capacity alarm when a class of stock passes its capacity. */
    void addStock(Store s, Map<String, Double> amounts, double sign) {
        double explosive = sum(s.stock, "0"), detonator = sum(s.stock, "1");
        for (Map.Entry<String, Double> e : amounts.entrySet()) {
            Double had = s.stock.get(e.getKey());
            s.stock.put(e.getKey(), (had == null ? 0 : had) + sign * e.getValue());
        }
        if (sum(s.stock, "0") > s.explosiveCapacity && explosive <= s.explosiveCapacity) {
            raise(s, "2", "炸药库存超出库房容量");
        }
        if (sum(s.stock, "1") > s.detonatorCapacity && detonator <= s.detonatorCapacity) {
            raise(s, "4", "雷管库存超出库房容量");
        }
    }

    private void raise(Store s, String type, String message) {
        Alarm a = new Alarm();
        a.id = newId();
        a.type = type;
        a.message = message;
        a.store = s.id;
        a.created = now();
        alarms.add(a);
    }
}
