/*
 * Backend stand-in (see Backend): campus mode. Merchants of the courier's team with their waiting
 * orders and the courier's favourite marks, team stations with their keps (cabinets), and campus
 * orders moving through their states: "0" waiting at the merchant, "1" collected by a courier,
 * "2" at a station waiting to be taken, "3" taken from the station by a courier, "4" delivered,
 * "5" at a station for the customer to collect. Order detail, log and the abnormal flag answer for
 * campus orders and hand any other order on to the path's earlier owner.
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

public class CampusApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.on("/courier/Merchant/getTransferMerchants", r -> withCourier(b, r, c -> {
            JSONArray marks = marks(b, c);
            JSONArray list = new JSONArray();
            for (JSONObject m : rows(b, "campus_merchants")) {
                if (!m.getString("team_id").equals(c.getString("team_id"))) {
                    continue;
                }
                JSONObject merchant = new JSONObject(true);
                merchant.put("merchant_id", m.getString("merchant_id"));
                merchant.put("merchant_name", m.getString("merchant_name"));
                merchant.put("mark", marks.contains(m.getString("merchant_id")) ? 1 : 0);
                merchant.put("order_count", String.valueOf(orders(b, o -> "0".equals(o.getString("status"))
                        && m.getString("merchant_id").equals(o.getString("merchant_id"))).size()));
                list.add(merchant);
            }
            list.sort((x, y) -> ((JSONObject) y).getIntValue("mark") - ((JSONObject) x).getIntValue("mark"));
            return Backend.ok(list);
        }));
        b.on("/api/teamMerchant/markMerchant", r -> withCourier(b, r, c -> {
            JSONArray ids = new JSONArray();
            for (String id : r.param("merchant_ids").split(",")) {
                if (!id.isEmpty() && b.table("campus_merchants").containsKey(id)) {
                    ids.add(id);
                }
            }
            b.table("campus_marks").put(c.getString("user_id"), ids);
            return Backend.ok(null);
        }));
        b.on("/courier/transfer/getTeamStations", r -> withCourier(b, r, c -> {
            JSONArray list = new JSONArray();
            for (JSONObject s : rows(b, "campus_stations")) {
                if (s.getString("team_id").equals(c.getString("team_id"))) {
                    list.add(s);
                }
            }
            return Backend.ok(list);
        }));
        b.on("/courier/transfer/markOrderStation", r -> withCourier(b, r, c -> {
            JSONObject order = b.table("campus_orders").getJSONObject(r.param("order_id"));
            if (order == null) {
                return Backend.fail(201, "订单不存在");
            }
            if (station(b, r.param("kep_id")) == null) {
                return Backend.fail(201, "请选择柜口");
            }
            order.put("kep_id", r.param("kep_id"));
            return Backend.ok(null);
        }));
        b.on("/courier/transfer/getMerchantOrders", r -> withCourier(b, r, c -> listing(b, "stations",
                o -> "0".equals(o.getString("status")) && o.getString("merchant_id").equals(r.param("merchant_id")), null)));
        b.on("/courier/transfer/collectMerchantOrders", r -> withCourier(b, r, c -> move(b, r, c, "0", "1", "已收单", false)));
        b.on("/courier/transfer/getCollectOrders", r -> withCourier(b, r, c -> listing(b, "stations",
                o -> "1".equals(o.getString("status")) && c.getString("user_id").equals(o.getString("courier_id")), null)));
        b.on("/courier/transfer/sendMerchantStation", r -> withCourier(b, r, c -> move(b, r, c, "1", "2", "已送达中转站", true)));
        b.on("/courier/transfer/sendMerchantCustomer", r -> withCourier(b, r, c -> move(b, r, c, "1", "4", "已送达顾客", true)));
        b.on("/courier/transfer/getStationStat", r -> withCourier(b, r, c -> {
            JSONArray list = new JSONArray();
            for (JSONObject s : rows(b, "campus_stations")) {
                if (!s.getString("team_id").equals(c.getString("team_id"))) {
                    continue;
                }
                String id = s.getString("station_id");
                JSONObject stat = new JSONObject(true);
                stat.put("wait_get_count", String.valueOf(orders(b, x -> "2".equals(x.getString("status")) && at(b, x, id)).size()));
                stat.put("get_count", String.valueOf(orders(b, x -> "3".equals(x.getString("status")) && at(b, x, id)
                        && c.getString("user_id").equals(x.getString("courier_id"))).size()));
                JSONObject station = s.clone();
                station.put("stat", stat);
                list.add(station);
            }
            return Backend.ok(list);
        }));
        b.on("/courier/transfer/getWaitGetOrders", r -> withCourier(b, r, c -> listing(b, "keps",
                o -> "2".equals(o.getString("status")) && at(b, o, r.param("station_id")), r.param("station_id"))));
        b.on("/courier/transfer/collectStationOrders", r -> withCourier(b, r, c -> move(b, r, c, "2", "3", "已从中转站取单", false)));
        b.on("/courier/transfer/getGetOrders", r -> withCourier(b, r, c -> listing(b, "keps",
                o -> "3".equals(o.getString("status")) && at(b, o, r.param("station_id"))
                        && c.getString("user_id").equals(o.getString("courier_id")), r.param("station_id"))));
        b.on("/courier/transfer/sendStationCustomer", r -> withCourier(b, r, c -> move(b, r, c, "3", "4", "已送达顾客", true)));
        b.on("/courier/transfer/getCustomerOrders", r -> withCourier(b, r, c -> {
            JSONObject data = listing(b, "keps", o -> "5".equals(o.getString("status")) && at(b, o, r.param("station_id")),
                    r.param("station_id")).getJSONObject("data");
            JSONArray notify = new JSONArray();
            notify.add(notify("-1", "通知失败"));
            notify.add(notify("0", "未通知"));
            notify.add(notify("1", "通知成功"));
            data.put("notify", notify);
            return Backend.ok(data);
        }));
        b.on("/courier/transfer/contactCustomer", r -> withCourier(b, r, c -> {
            JSONObject order = b.table("campus_orders").getJSONObject(r.param("order_id"));
            if (order == null || !"5".equals(order.getString("status"))) {
                return Backend.fail(201, "订单不在自取状态");
            }
            order.put("notify_status", "1");
            log(b, r.param("order_id"), "已通知顾客取件", c);
            return Backend.ok(null);
        }));
        campusFirst(b, "/api/courierOrder/getOrder", (r, c, order) -> Backend.ok(detail(b, r.param("order_id"), order)));
        campusFirst(b, "/api/OrderLog/getOrderLog", (r, c, order) -> {
            JSONArray logs = b.table("campus_logs").getJSONArray(r.param("order_id"));
            return Backend.ok(logs == null ? new JSONArray() : logs);
        });
        campusFirst(b, "/courier/transfer/markAbnormalOrder", (r, c, order) -> abnormal(b, r, c, order, "1", "标记异常"));
        campusFirst(b, "/courier/transfer/cancelAbnormalOrder", (r, c, order) -> abnormal(b, r, c, order, "2", "解除异常"));
    }

    interface CourierRoute {
        Object answer(JSONObject courier);
    }

    interface OrderRoute {
        Object answer(Backend.Request r, JSONObject courier, JSONObject order);
    }

    interface Filter {
        boolean test(JSONObject order);
    }

    private static Object withCourier(Backend b, Backend.Request r, CourierRoute route) {
        JSONObject courier = b.courier(r);
        return courier == null ? Backend.fail(401, "请重新登录") : route.answer(courier);
    }

    /** Answers for campus orders; any other order goes to the path's earlier owner, if any. */
    private static void campusFirst(Backend b, String path, OrderRoute route) {
        Backend.Route before = b.route(path);
        b.on(path, r -> {
            JSONObject order = b.table("campus_orders").getJSONObject(r.param("order_id"));
            if (order == null) {
                return before != null ? before.answer(r) : Backend.fail(201, "订单不存在");
            }
            return withCourier(b, r, c -> route.answer(r, c, order));
        });
    }

    /** A table's rows in the order of their keys. */
    private static List<JSONObject> rows(Backend b, String table) {
        List<JSONObject> rows = new ArrayList<>();
        for (String key : new TreeSet<>(b.table(table).keySet())) {
            rows.add(b.table(table).getJSONObject(key));
        }
        return rows;
    }

    private static JSONArray marks(Backend b, JSONObject courier) {
        JSONArray marks = b.table("campus_marks").getJSONArray(courier.getString("user_id"));
        return marks == null ? new JSONArray() : marks;
    }

    private static Map<String, JSONObject> orders(Backend b, Filter filter) {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (String id : new TreeSet<>(b.table("campus_orders").keySet())) {
            if (filter.test(b.table("campus_orders").getJSONObject(id))) {
                found.put(id, b.table("campus_orders").getJSONObject(id));
            }
        }
        return found;
    }

    /** The station that holds the kep, or null. */
    private static JSONObject station(Backend b, String kepId) {
        for (JSONObject s : rows(b, "campus_stations")) {
            for (Object k : s.getJSONArray("keps")) {
                if (((JSONObject) k).getString("kep_id").equals(kepId)) {
                    return s;
                }
            }
        }
        return null;
    }

    private static boolean at(Backend b, JSONObject order, String stationId) {
        JSONObject station = station(b, order.getString("kep_id"));
        return station != null && station.getString("station_id").equals(stationId);
    }

    /** The orders the filter picks, as the app's CampusOrder, with the stations they go to or the station's keps. */
    private static JSONObject listing(Backend b, String key, Filter filter, String stationId) {
        JSONArray orders = new JSONArray();
        Map<String, JSONObject> stations = new LinkedHashMap<>();
        for (Map.Entry<String, JSONObject> e : orders(b, filter).entrySet()) {
            JSONObject o = campusOrder(b, e.getKey(), e.getValue());
            orders.add(o);
            if (o.getJSONObject("station") != null) {
                stations.put(o.getString("station_id"), o.getJSONObject("station"));
            }
        }
        JSONObject data = new JSONObject(true);
        if (stationId == null) {
            data.put("stations", new JSONArray(new ArrayList<>(stations.values())));
        } else {
            JSONObject station = b.table("campus_stations").getJSONObject(stationId);
            data.put("keps", station == null ? new JSONArray() : station.getJSONArray("keps"));
        }
        data.put("orders", orders);
        return Backend.ok(data);
    }

    private static JSONObject campusOrder(Backend b, String id, JSONObject order) {
        JSONObject o = order.clone();
        o.put("order_id", id);
        o.put("get_name", b.table("campus_merchants").getJSONObject(order.getString("merchant_id")).getString("merchant_name"));
        o.putIfAbsent("notify_status", "0");
        JSONObject station = station(b, order.getString("kep_id"));
        o.put("station_id", station == null ? "0" : station.getString("station_id"));
        if (station != null) {
            JSONObject s = new JSONObject(true);
            s.put("station_id", station.getString("station_id"));
            s.put("station_name", station.getString("station_name"));
            o.put("station", s);
            for (Object k : station.getJSONArray("keps")) {
                if (((JSONObject) k).getString("kep_id").equals(order.getString("kep_id"))) {
                    o.put("kep", k);
                }
            }
        }
        return o;
    }

    /**
     * Moves the listed orders from one state to the next for this courier. An abnormal order refuses the whole
     * request; orders in another state, without a kep, at another station than the one asked, and with mine
     * another courier's orders, stay.
     */
    private static Object move(Backend b, Backend.Request r, JSONObject courier, String from, String to, String title, boolean mine) {
        String[] ids = r.param("order_ids").split(",");
        for (String id : ids) {
            JSONObject order = b.table("campus_orders").getJSONObject(id);
            if (order != null && "1".equals(order.getString("abnormal_status"))) {
                return Backend.fail(201, "订单" + id + "异常，请先解除异常");
            }
        }
        int moved = 0;
        for (String id : ids) {
            JSONObject order = b.table("campus_orders").getJSONObject(id);
            if (order == null || !from.equals(order.getString("status"))
                    || station(b, order.getString("kep_id")) == null
                    || (r.param("station_id") != null && !at(b, order, r.param("station_id")))
                    || (mine && !courier.getString("user_id").equals(order.getString("courier_id")))) {
                continue;
            }
            order.put("status", to);
            order.put("courier_id", courier.getString("user_id"));
            log(b, id, title, courier);
            moved++;
        }
        return moved == 0 ? Backend.fail(201, "没有可处理的订单") : Backend.ok(null);
    }

    private static void log(Backend b, String orderId, String title, JSONObject courier) {
        JSONArray logs = b.table("campus_logs").getJSONArray(orderId);
        if (logs == null) {
            logs = new JSONArray();
            b.table("campus_logs").put(orderId, logs);
        }
        JSONObject entry = new JSONObject(true);
        entry.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        entry.put("title", title);
        entry.put("name", courier.getString("user_name"));
        entry.put("tel", courier.getString("tel"));
        logs.add(entry);
    }

    private static Object abnormal(Backend b, Backend.Request r, JSONObject courier, JSONObject order, String status, String title) {
        if (status.equals(order.getString("abnormal_status"))) {
            return Backend.fail(201, "1".equals(status) ? "订单已是异常单" : "订单不是异常单");
        }
        order.put("abnormal_status", status);
        order.put("abnormal_desc", r.param("desc"));
        JSONArray abnormal = order.getJSONArray("abnormal_log");
        if (abnormal == null) {
            abnormal = new JSONArray();
            order.put("abnormal_log", abnormal);
        }
        JSONObject entry = new JSONObject(true);
        entry.put("desc", title + "：" + r.param("desc"));
        entry.put("contact_name", courier.getString("user_name"));
        entry.put("contact_tel", courier.getString("tel"));
        entry.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        abnormal.add(entry);
        log(b, r.param("order_id"), title, courier);
        return Backend.ok(null);
    }

    /** A campus order in the shape of the app's Order. */
    private static JSONObject detail(Backend b, String id, JSONObject order) {
        JSONObject o = campusOrder(b, id, order);
        JSONObject merchant = b.table("campus_merchants").getJSONObject(order.getString("merchant_id"));
        for (String key : new String[]{"customer_name", "customer_tel", "customer_address", "order_mark", "order_from",
                "order_content", "get_tel", "get_address", "pay_fee", "send_time_desc", "order_no"}) {
            o.putIfAbsent(key, "");
        }
        o.put("trade_no", id);
        o.put("get_name", merchant.getString("merchant_name"));
        o.put("need_pay_price", "0");
        o.put("abnormal_status", order.getIntValue("abnormal_status"));
        o.putIfAbsent("abnormal_log", new JSONArray());
        return o;
    }

    private static JSONObject notify(String status, String desc) {
        JSONObject n = new JSONObject(true);
        n.put("status", status);
        n.put("desc", desc);
        return n;
    }
}
