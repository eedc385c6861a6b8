/*
 * Backend stand-in (see Backend): transit (sorting station) mode. Stations with their baskets
 * (keps), and transit orders moving through their states: "merchant" waiting at the merchant
 * (station_id: the station it is billed to; a kep_id the merchant already chose), "basket" sorted
 * into a station's basket, "collected" received by a courier for delivery (last_kep_id: the basket
 * it came from), "handed" handed on by a courier to a station for sorting, "delivered" at the
 * customer. Order detail, log and the abnormal flag answer for transit orders and hand any other
 * order on to the path's earlier owner. The billing merchants are campus mode's (CampusApi answers
 * the merchant list), so merchant_id names a campus merchant.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

public class TransitApi implements Backend.Area {

    private Backend b;

    interface Mine {
        Object answer(JSONObject courier);
    }

    interface OnOrder {
        Object answer(Backend.Request r, JSONObject courier, JSONObject order);
    }

    @Override
    public void register(Backend backend) {
        b = backend;
        b.on("/api/station/getStations", r -> me(r, c -> {
            JSONArray list = new JSONArray();
            for (Object s : rows("trans_stations")) {
                list.add(new JSONObject(true).fluentPut("station_id", ((JSONObject) s).getString("station_id"))
                        .fluentPut("station_name", ((JSONObject) s).getString("station_name")));
            }
            return Backend.ok(list);
        }));
        b.on("/api/station/getKeps", r -> me(r, c -> Backend.ok(keps(r.param("station_id")))));
        b.on("/api/courierOrder/getKepOrderStat", r -> me(r, c -> {
            JSONArray list = new JSONArray();
            for (Object k : keps(r.param("station_id"))) {
                JSONObject kep = ((JSONObject) k).clone();
                kep.put("order_total", String.valueOf(orders(o -> is(o, "basket") && kep.getString("kep_id").equals(o.getString("kep_id"))).size()));
                list.add(kep);
            }
            return Backend.ok(list);
        }));
        b.on("/api/courierOrder/getKepOrders", r -> me(r, c -> list(o -> is(o, "basket") && o.getString("kep_id").equals(r.param("kep_id")))));
        b.on("/api/courierOrder/collectKepOrders", r -> move(r, (c, o) -> is(o, "basket") && o.getString("kep_id").equals(r.param("kep_id")),
                (c, o) -> o.fluentPut("last_kep_id", o.getString("kep_id")).fluentPut("kep_id", ""), "collected", "配送员已从中转筐收单"));
        b.on("/api/courierOrder/getMerchantOrders", r -> me(r, c -> list(o -> is(o, "merchant") && o.getString("merchant_id").equals(r.param("merchant_id"))
                && ("0".equals(r.param("station_id")) || o.getString("station_id").equals(r.param("station_id"))))));
        b.on("/api/courierOrder/collectMerchantOrders", r -> move(r, (c, o) -> is(o, "merchant") && o.getString("merchant_id").equals(r.param("merchant_id")),
                (c, o) -> o.put("kep_id", ""), "collected", "配送员已从商户收单"));
        b.on("/api/courierOrder/getCollectOrders", r -> me(r, c -> {
            Map<String, JSONObject> keps = new LinkedHashMap<>();
            JSONArray orders = new JSONArray();
            for (JSONObject o : orders(o -> is(o, "collected") && mine(c, o))) {
                orders.add(view(o));
                keps.putIfAbsent(o.getString("last_kep_id"), kep(o.getString("last_kep_id")));
            }
            keps.values().removeIf(k -> k == null);
            return Backend.ok(new JSONObject(true).fluentPut("keps", keps.values()).fluentPut("orders", orders));
        }));
        b.on("/api/courierOrder/deliveryOrders", r -> {
            boolean customer = "0".equals(r.param("station_id"));
            if (!customer && !b.table("trans_stations").containsKey(r.param("station_id"))) {
                return Backend.fail(201, "中转站不存在");
            }
            return move(r, (c, o) -> is(o, "collected") && mine(c, o), (c, o) -> o.put("station_id", customer ? o.getString("station_id") : r.param("station_id")),
                    customer ? "delivered" : "handed", customer ? "订单已送达顾客" : "配送员已送达中转站");
        });
        b.on("/api/notify/sendVoiceNotices", r -> me(r, c -> {
            JSONObject template = template(r.param("template_id"));
            if (template == null) {
                return Backend.fail(201, "模板不存在");
            }
            JSONArray calls = b.db.getJSONArray("voice_calls");
            if (calls == null) {
                b.db.put("voice_calls", calls = new JSONArray());
            }
            for (String id : r.param("order_ids").split(",")) {
                JSONObject o = b.table("trans_orders").getJSONObject(id);
                if (o != null && mine(c, o)) {
                    calls.add(new JSONObject(true).fluentPut("order_id", id).fluentPut("tel", o.getString("customer_tel")).fluentPut("content", template.getString("content")));
                }
            }
            return Backend.ok(null);
        }));
        b.on("/api/courierOrder/getCourierOrderStat", r -> me(r, c -> {
            Map<String, Integer> totals = new LinkedHashMap<>();
            for (JSONObject o : orders(o -> is(o, "handed") && o.getString("station_id").equals(r.param("station_id")))) {
                totals.merge(o.getString("courier_id"), 1, Integer::sum);
            }
            JSONArray list = new JSONArray();
            totals.forEach((id, n) -> list.add(new JSONObject(true).fluentPut("courier_id", id)
                    .fluentPut("courier_name", b.table("couriers").getJSONObject(id).getString("user_name")).fluentPut("order_total", String.valueOf(n))));
            return Backend.ok(list);
        }));
        b.on("/api/courierOrder/getCourierOrders", r -> me(r, c -> list(o -> handedBy(o, r))));
        b.on("/api/courierOrder/acceptCourierOrder", r -> sort(r, this::handedBy, "配送员订单已分拣"));
        b.on("/api/courierOrder/acceptCourierOrders", r -> sort(r, this::handedBy, "配送员订单已分拣"));
        b.on("/api/courierOrder/acceptMerchantOrder", r -> sort(r, this::billedTo, "商户订单已收单并分拣"));
        b.on("/api/courierOrder/acceptMerchantOrders", r -> sort(r, this::billedTo, "商户订单已收单并分拣"));

        // the drawer's other screens: payments collected from customers, and orders the courier enters himself
        b.on("/api/orderExtend/getReceiptPayments", r -> me(r, c -> {
            JSONArray list = new JSONArray();
            double total = 0;
            for (Object x : b.table("orders").values()) {
                JSONObject o = (JSONObject) x;
                JSONArray log = o.getJSONArray("log");
                if ("6".equals(o.getString("status")) && mine(c, o) && o.getDoubleValue("need_pay_price") > 0) {
                    total += o.getDoubleValue("need_pay_price");
                    list.add(new JSONObject(true).fluentPut("trade_no", o.getString("trade_no")).fluentPut("customer_name", o.getString("customer_name"))
                            .fluentPut("price", o.getString("need_pay_price")).fluentPut("time", log == null || log.isEmpty() ? "" : log.getJSONObject(log.size() - 1).getString("time")));
                }
            }
            return Backend.ok(new JSONObject(true).fluentPut("total", String.format("%.2f", total)).fluentPut("list", list));
        }));
        b.on("/api/courierOrder/selfEntryOrder", r -> me(r, c -> {
            if (!r.param("customer_tel").matches("1\\d{10}")) {
                return Backend.fail(201, "请填写正确的手机号");
            }
            JSONObject o = new JSONObject(true);
            o.putAll(r.params);
            o.put("courier_id", c.getString("user_id"));
            b.table("self_orders").put(String.valueOf(b.table("self_orders").size() + 1), o);
            return Backend.ok(null);
        }));
        transitFirst("/api/courierOrder/getOrder", (r, c, o) -> Backend.ok(detail(o)));
        transitFirst("/api/OrderLog/getOrderLog", (r, c, o) -> Backend.ok(log(o)));
        transitFirst("/courier/transfer/markAbnormalOrder", (r, c, o) -> abnormal(o, c, r.param("desc"), "1", "标记异常"));
        transitFirst("/courier/transfer/cancelAbnormalOrder", (r, c, o) -> abnormal(o, c, r.param("desc"), "2", "解除异常"));
    }

    /** Answers for transit orders; any other order goes to the path's earlier owner (register after it). */
    private void transitFirst(String path, OnOrder route) {
        Backend.Route before = b.route(path);
        b.on(path, r -> {
            JSONObject o = b.table("trans_orders").getJSONObject(r.param("order_id"));
            if (o == null) {
                return before != null ? before.answer(r) : Backend.fail(201, "订单不存在");
            }
            return me(r, c -> route.answer(r, c, o));
        });
    }

    private Object me(Backend.Request r, Mine mine) {
        JSONObject c = b.courier(r);
        return c == null ? Backend.fail(401, "请重新登录") : mine.answer(c);
    }

    /** A table's rows in the order of their keys (the data file's order isn't kept). */
    private List<Object> rows(String table) {
        List<Object> rows = new ArrayList<>();
        for (String key : new TreeSet<>(b.table(table).keySet())) {
            rows.add(b.table(table).get(key));
        }
        return rows;
    }

    private static boolean is(JSONObject o, String state) {
        return state.equals(o.getString("state"));
    }

    private static boolean mine(JSONObject c, JSONObject o) {
        return c.getString("user_id").equals(o.getString("courier_id"));
    }

    private boolean handedBy(JSONObject o, Backend.Request r) {
        return is(o, "handed") && o.getString("station_id").equals(r.param("station_id")) && o.getString("courier_id").equals(r.param("courier_id"));
    }

    private boolean billedTo(JSONObject o, Backend.Request r) {
        return is(o, "merchant") && o.getString("station_id").equals(r.param("station_id")) && o.getString("merchant_id").equals(r.param("merchant_id"));
    }

    private List<JSONObject> orders(Predicate<JSONObject> filter) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : rows("trans_orders")) {
            if (filter.test((JSONObject) o)) {
                found.add((JSONObject) o);
            }
        }
        return found;
    }

    private JSONObject list(Predicate<JSONObject> filter) {
        JSONArray list = new JSONArray();
        for (JSONObject o : orders(filter)) {
            list.add(view(o));
        }
        return Backend.ok(list);
    }

    private JSONArray keps(String stationId) {
        JSONObject s = b.table("trans_stations").getJSONObject(stationId);
        return s == null ? new JSONArray() : s.getJSONArray("keps");
    }

    private JSONObject kep(String kepId) {
        for (Object s : rows("trans_stations")) {
            for (Object k : ((JSONObject) s).getJSONArray("keps")) {
                if (((JSONObject) k).getString("kep_id").equals(kepId)) {
                    return (JSONObject) k;
                }
            }
        }
        return null;
    }

    /** An order as the app's TransOrder: its basket as kep (absent when it has none). */
    private JSONObject view(JSONObject o) {
        JSONObject v = new JSONObject(true);
        for (String key : new String[]{"order_id", "abnormal_status", "last_kep_id", "order_mark", "get_name", "customer_name", "customer_tel", "customer_address"}) {
            v.put(key, o.getString(key) == null ? "" : o.getString(key));
        }
        v.put("kep", kep(o.getString("kep_id")));
        return v;
    }

    interface Check {
        boolean test(JSONObject courier, JSONObject order);
    }

    interface Change {
        void apply(JSONObject courier, JSONObject order);
    }

    /** Moves the listed orders that pass the check to the state; an abnormal order refuses the whole request. */
    private Object move(Backend.Request r, Check check, Change change, String state, String title) {
        return me(r, c -> {
            List<JSONObject> moving = new ArrayList<>();
            for (String id : String.valueOf(r.param("order_ids") != null ? r.param("order_ids") : r.param("order_id")).split(",")) {
                JSONObject o = b.table("trans_orders").getJSONObject(id);
                if (o != null && "1".equals(o.getString("abnormal_status"))) {
                    return Backend.fail(201, "订单" + o.getString("order_mark") + "异常，请先解除异常");
                }
                if (o != null && check.test(c, o)) {
                    moving.add(o);
                }
            }
            if (moving.isEmpty()) {
                return Backend.fail(201, "没有可处理的订单");
            }
            for (JSONObject o : moving) {
                change.apply(c, o);
                o.put("state", state);
                o.put("courier_id", "handed".equals(state) || "collected".equals(state) || "delivered".equals(state) ? c.getString("user_id") : o.getString("courier_id"));
                log(o, title, c);
            }
            return Backend.ok(null);
        });
    }

    interface At {
        boolean test(JSONObject order, Backend.Request r);
    }

    /** Sorts orders at a station into baskets: one order into the basket given, or several into the baskets already marked. */
    private Object sort(Backend.Request r, At at, String title) {
        String kepId = r.param("kep_id");
        if (kepId != null && !keps(r.param("station_id")).stream().anyMatch(k -> ((JSONObject) k).getString("kep_id").equals(kepId))) {
            return Backend.fail(201, "中转筐不属于该站点");
        }
        return move(r, (c, o) -> at.test(o, r) && (kepId != null || kep(o.getString("kep_id")) != null),
                (c, o) -> o.put("kep_id", kepId != null ? kepId : o.getString("kep_id")), "basket", title);
    }

    private static JSONArray log(JSONObject o) {
        if (o.getJSONArray("log") == null) {
            o.put("log", new JSONArray());
        }
        return o.getJSONArray("log");
    }

    private void log(JSONObject o, String title, JSONObject c) {
        log(o).add(new JSONObject(true).fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .fluentPut("title", title).fluentPut("name", c.getString("user_name")).fluentPut("tel", c.getString("tel")));
    }

    private JSONObject template(String id) {
        for (Object n : b.db.getJSONArray("notify_templates")) {
            for (Object t : ((JSONObject) n).getJSONArray("template_data")) {
                if (((JSONObject) t).getString("id").equals(id)) {
                    return (JSONObject) t;
                }
            }
        }
        return null;
    }

    private Object abnormal(JSONObject o, JSONObject c, String desc, String status, String title) {
        if (status.equals(o.getString("abnormal_status"))) {
            return Backend.fail(201, "1".equals(status) ? "订单已是异常单" : "订单不是异常单");
        }
        o.put("abnormal_status", status);
        if (o.getJSONArray("abnormal_log") == null) {
            o.put("abnormal_log", new JSONArray());
        }
        o.getJSONArray("abnormal_log").add(new JSONObject(true).fluentPut("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .fluentPut("contact_name", c.getString("user_name")).fluentPut("contact_tel", c.getString("tel")).fluentPut("desc", title + "：" + desc));
        log(o, title, c);
        return Backend.ok(null);
    }

    /** An order in the shape of the app's Order. */
    private static JSONObject detail(JSONObject o) {
        JSONObject d = o.clone();
        for (String key : new String[]{"trade_no", "pay_fee", "send_time_desc", "get_tel", "get_address", "customer_name", "order_from", "order_no", "order_content"}) {
            d.putIfAbsent(key, "");
        }
        d.put("need_pay_price", "0");
        d.put("abnormal_status", o.getIntValue("abnormal_status"));
        d.putIfAbsent("abnormal_log", new JSONArray());
        return d;
    }
}
