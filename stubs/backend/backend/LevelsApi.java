/*
 * Backend stand-in (see Backend): courier levels and their cycle figures, rewards and punishments,
 * appeals against punishments (their photos go through UploadApi). A record's date is kept as
 * "ago" (days before today) and "time", so the seed data stays in the 1/7/30-day windows.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class LevelsApi implements Backend.Area {

    private static final int PAGE_SIZE = 15;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] RANK_FIELDS = {"order_count", "ontime_scale", "comment_score"};

    @Override
    public void register(Backend b) {
        b.on("/courier/CourierLevel/getCycleCheckData", auth(b, (c, r) -> checkData(b, c)));
        b.on("/courier/CourierLevel/getLevelDesc", auth(b, (c, r) -> Backend.ok(sortedByKey(b.table("level_defs")))));
        b.on("/courier/CourierLevel/listRank", auth(b, (c, r) -> Backend.ok(rank(b, r.param("type")))));
        b.on("/courier/CourierLevel/getCycleStatData", auth(b, (c, r) -> Backend.ok(page(
                b.table("level_cycles").getJSONObject(c.getString("user_id")).getJSONArray("records"), r))));
        b.on("/courier/CourierRewardPunish/rewardPunishCenter", auth(b, (c, r) -> center(b, c)));
        b.on("/Courier/CourierRewardPunish/getNewRewardPunishRule", auth(b, (c, r) -> Backend.ok(b.table("rp_rule"))));
        b.on("/Courier/CourierRewardPunish/listRewardPunishLogs", auth(b, (c, r) -> listLogs(b, c, r)));
        b.on("/Courier/CourierRewardPunish/getLog", auth(b, (c, r) -> {
            JSONObject log = log(b, c, r.param("log_id"));
            return log == null ? Backend.fail(404, "记录不存在") : Backend.ok(view(log));
        }));
        b.on("/Courier/CourierRewardPunish/appealPunish", auth(b, (c, r) -> appeal(b, c, r)));
        b.on("/Courier/CourierRewardPunish/listAppeals", auth(b, (c, r) -> listAppeals(b, c, r)));
        b.on("/Courier/CourierRewardPunish/getAppealInfo", auth(b, (c, r) -> {
            JSONObject appeal = b.table("rp_appeals").getJSONObject(r.param("log_id"));
            JSONObject log = log(b, c, r.param("log_id"));
            return appeal == null || log == null ? Backend.fail(404, "申述不存在") : Backend.ok(appealView(log, appeal));
        }));
    }

    /** Decides a pending appeal, as an administrator would: it is passed or refused with a reason. */
    public static void decide(Backend b, String logId, boolean passed, String refuseReason) {
        JSONObject appeal = b.table("rp_appeals").getJSONObject(logId);
        appeal.put("state", passed ? "1" : "3");
        appeal.put("refuse_reason", passed ? "" : refuseReason);
        appeal.put("audit_time", LocalDateTime.now().format(TIME));
        appeal.put("notice", 1);
    }

    private static Backend.Route auth(Backend b, BiFunction<JSONObject, Backend.Request, Object> route) {
        return r -> {
            JSONObject courier = b.courier(r);
            return courier == null ? Backend.fail(401, "请重新登录") : route.apply(courier, r);
        };
    }

    private static Object checkData(Backend b, JSONObject courier) {
        JSONObject cycle = b.table("level_cycles").getJSONObject(courier.getString("user_id"));
        int level = courier.getJSONObject("open_level_func").getJSONObject("level_info").getIntValue("level");
        LocalDate today = LocalDate.now();
        JSONObject data = new JSONObject(true);
        JSONObject now = new JSONObject(true);
        for (String field : RANK_FIELDS) {
            now.put(field, cycle.getFloatValue(field));
        }
        data.put("now", now);
        data.put("grading", targets(b, level));
        data.put("level_up", targets(b, level + 1));
        // a cycle is a calendar month
        data.put("extra_time", "距本期结束还有" + (today.lengthOfMonth() - today.getDayOfMonth()) + "天");
        return Backend.ok(data);
    }

    /** A level's standard; all 0 past the highest level. */
    private static JSONObject targets(Backend b, int level) {
        JSONObject def = b.table("level_defs").getJSONObject(String.valueOf(level));
        JSONObject t = new JSONObject(true);
        t.put("order_count", def == null ? 0 : def.getFloatValue("target_order_count"));
        t.put("ontime_scale", def == null ? 0 : def.getFloatValue("target_ontime_scale"));
        t.put("comment_score", def == null ? 0 : def.getFloatValue("target_user_grade"));
        return t;
    }

    /** This cycle's couriers, best first by order count (type 1), on-time rate (2) or score (3). */
    private static JSONArray rank(Backend b, String type) {
        String field = RANK_FIELDS[Integer.parseInt(type) - 1];
        JSONObject couriers = b.table("couriers");
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Object> e : b.table("level_cycles").entrySet()) {
            JSONObject cycle = (JSONObject) e.getValue();
            JSONObject who = couriers.containsKey(e.getKey()) ? couriers.getJSONObject(e.getKey()) : cycle;
            JSONObject row = new JSONObject(true);
            row.put("user_name", who.getString("user_name"));
            row.put("photo", who.getString("photo"));
            row.put("value", cycle.getString(field));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble((JSONObject row) -> row.getDoubleValue("value")).reversed());
        return new JSONArray(new ArrayList<>(rows));
    }

    private static Object center(Backend b, JSONObject courier) {
        LocalDate today = LocalDate.now();
        LocalDate[] since = {LocalDate.MIN, today, today.minusDays(6), today.minusDays(29)};
        double[] reward = new double[4];
        double[] punish = new double[4];
        for (JSONObject log : logs(b, courier)) {
            JSONObject appeal = b.table("rp_appeals").getJSONObject(log.getString("log_id"));
            if (appeal != null && "1".equals(appeal.getString("state"))) {
                continue; // the appeal passed: the fine was returned
            }
            for (int i = 0; i < 4; i++) {
                if (!date(log).isBefore(since[i])) {
                    double money = log.getDoubleValue("money");
                    reward[i] += "1".equals(log.getString("type")) ? money : 0;
                    punish[i] += "2".equals(log.getString("type")) ? -money : 0;
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("reward", money(reward[0]));
        data.put("punish", money(punish[0]));
        String[] periods = {null, "today", "week", "month"};
        for (int i = 1; i < 4; i++) {
            JSONObject p = new JSONObject(true);
            p.put("reward", money(reward[i]));
            p.put("punish", money(punish[i]));
            data.put(periods[i], p);
        }
        data.put("done_notice", notices(b, courier, "1"));
        data.put("refuse_notice", notices(b, courier, "3"));
        return Backend.ok(data);
    }

    /** The courier's logs of one type between two dates (either may be empty: no bound), newest first. */
    private static Object listLogs(Backend b, JSONObject courier, Backend.Request r) {
        LocalDate from = parseDate(r.param("start_time"), LocalDate.MIN);
        LocalDate to = parseDate(r.param("end_time"), LocalDate.MAX);
        JSONArray found = new JSONArray();
        for (JSONObject log : logs(b, courier)) {
            LocalDate d = date(log);
            if (log.getString("type").equals(r.param("type")) && !d.isBefore(from) && !d.isAfter(to)) {
                found.add(view(log));
            }
        }
        found.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("create_time")).reversed());
        return Backend.ok(page(found, r));
    }

    private static Object appeal(Backend b, JSONObject courier, Backend.Request r) {
        JSONObject log = log(b, courier, r.param("log_id"));
        if (log == null || !"1".equals(log.getString("can_appeal"))) {
            return Backend.fail(400, "该记录不能申述");
        }
        if (r.param("reason") == null || r.param("reason").trim().isEmpty()) {
            return Backend.fail(400, "请填写申述理由");
        }
        JSONObject appeal = new JSONObject(true);
        appeal.put("state", "2");
        appeal.put("appeal_time", LocalDateTime.now().format(TIME));
        appeal.put("audit_time", "");
        appeal.put("refuse_reason", "");
        appeal.put("backup", r.param("reason"));
        appeal.put("backup_img", r.param("appeal_img") == null ? "" : r.param("appeal_img"));
        appeal.put("notice", 0);
        b.table("rp_appeals").put(r.param("log_id"), appeal);
        log.put("can_appeal", "0");
        return Backend.ok(null);
    }

    /** The courier's appeals in one state, newest first; a decision shows as new (is_read "1") once. */
    private static Object listAppeals(Backend b, JSONObject courier, Backend.Request r) {
        JSONArray found = new JSONArray();
        for (JSONObject log : logs(b, courier)) {
            JSONObject appeal = b.table("rp_appeals").getJSONObject(log.getString("log_id"));
            if (appeal != null && appeal.getString("state").equals(r.param("state"))) {
                found.add(appealView(log, appeal));
                appeal.put("notice", 0);
            }
        }
        found.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("appeal_time")).reversed());
        return Backend.ok(page(found, r));
    }

    private static int notices(Backend b, JSONObject courier, String state) {
        int n = 0;
        for (JSONObject log : logs(b, courier)) {
            JSONObject appeal = b.table("rp_appeals").getJSONObject(log.getString("log_id"));
            n += appeal != null && state.equals(appeal.getString("state")) ? appeal.getIntValue("notice") : 0;
        }
        return n;
    }

    private static List<JSONObject> logs(Backend b, JSONObject courier) {
        List<JSONObject> logs = new ArrayList<>();
        for (Map.Entry<String, Object> e : b.table("rp_logs").entrySet()) {
            JSONObject log = (JSONObject) e.getValue();
            if (log.getString("courier").equals(courier.getString("user_id"))) {
                log.put("log_id", e.getKey());
                logs.add(log);
            }
        }
        return logs;
    }

    private static JSONObject log(Backend b, JSONObject courier, String logId) {
        for (JSONObject log : logs(b, courier)) {
            if (log.getString("log_id").equals(logId)) {
                return log;
            }
        }
        return null;
    }

    private static LocalDate date(JSONObject log) {
        return LocalDate.now().minusDays(log.getIntValue("ago"));
    }

    /** A log as the app reads it: its date written out, without the stand-in's own fields. */
    private static JSONObject view(JSONObject log) {
        JSONObject v = log.clone();
        v.put("create_time", date(log) + " " + log.getString("time"));
        v.remove("courier");
        v.remove("ago");
        v.remove("time");
        return v;
    }

    private static JSONObject appealView(JSONObject log, JSONObject appeal) {
        JSONObject v = view(log);
        v.putAll(appeal);
        v.put("category_desc", log.getString("type_desc"));
        v.put("money", money(Math.abs(log.getDoubleValue("money"))));
        v.put("is_read", String.valueOf(appeal.getIntValue("notice")));
        v.remove("notice");
        return v;
    }

    /** "yyyy-M-d" (the calendar sends single digits), or the default when empty. */
    private static LocalDate parseDate(String s, LocalDate empty) {
        if (s == null || s.isEmpty()) {
            return empty;
        }
        String[] p = s.split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** One page ("page" from 1) of the list, as {"list": [...]}. */
    private static JSONObject page(JSONArray all, Backend.Request r) {
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        JSONObject data = new JSONObject(true);
        data.put("list", new JSONArray(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
        return data;
    }

    private static JSONArray sortedByKey(JSONObject table) {
        JSONArray list = new JSONArray();
        table.keySet().stream().sorted().forEach(k -> list.add(table.get(k)));
        return list;
    }

    private static String money(double m) {
        return String.format("%.2f", m);
    }
}
