/*
 * Backend stand-in (see Backend): the main screen's tools, working on the orders table of OrdersApi.
 * Collecting (by the receipt's code = trade_no, or by order id after a lookup by the customer's
 * last four phone digits) takes a pool order in one of the courier's groups and makes it his,
 * delivering, marked "collected"; collected orders can be delivered together. Transfer hands an
 * order to a team mate or back to a group's pool. Abnormal flags and address corrections are kept
 * in the order's abnormal_order_log. A photo-placed order (need_calc_status "1") gets its customer
 * point on delivery, and its fee from the ride distance: FEE_BASE within FEE_KM, plus FEE_PER_KM
 * for each started km beyond; a point farther than FAR_KM from the pickup is a location error (202).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolsApi implements Backend.Area {

    static final double FEE_BASE = 5, FEE_KM = 3, FEE_PER_KM = 1.5, FAR_KM = 10;

    private Backend b;

    @Override
    public void register(Backend backend) {
        b = backend;
        b.on("/courier/order/scanCollectOrder", r -> me(r, c -> collect(c, find("trade_no", r.param("qrcode")))));
        b.on("/courier/order/acceptOrder", r -> me(r, c -> collect(c, find("order_id", r.param("order_id")))));
        b.on("/courier/order/getOrdersByTelCode", r -> me(r, c -> {
            String code = r.param("tel_code") == null ? "" : r.param("tel_code");
            JSONArray found = new JSONArray();
            for (Object x : b.table("orders").values()) {
                JSONObject o = (JSONObject) x;
                String tel = o.getString("customer_tel").split("[_,]")[0];
                if (code.length() == 4 && pool(c, o) && tel.length() >= 4
                        && tel.substring(tel.length() - 4).matches(code.replace(",", "."))) {
                    found.add(row(o));
                }
            }
            return Backend.ok(found);
        }));
        b.on("/courier/order/listCollectOrders", r -> me(r, c -> mine(c, o -> o.getIntValue("collected") == 1)));
        b.on("/courier/order/batchOverOrders", r -> me(r, c -> {
            String[] ids = r.param("order_ids") == null ? new String[0] : r.param("order_ids").split(",");
            for (String id : ids) {
                JSONObject o = find("order_id", id);
                if (o == null || !mine(c, o) || !"5".equals(o.getString("status"))) {
                    return Backend.fail(400, "订单" + id + "不能送达");
                }
            }
            for (String id : ids) {
                OrdersApi.move(c, find("order_id", id), "6", "订单已送达");
            }
            return Backend.ok(null);
        }));
        b.on("/courier/order/listSearchSendingOrders", r -> me(r, c -> {
            String s = r.param("search") == null ? "" : r.param("search").trim();
            return mine(c, o -> "5".equals(o.getString("status")) && (o.getString("trade_no") + " " + o.getString("order_id") + " "
                    + o.getString("customer_name") + " " + o.getString("customer_tel") + " " + o.getString("customer_address")).contains(s));
        }));
        b.on("/courier/order/getTransferObjects", r -> mineOrder(r, (c, o) -> {
            JSONArray couriers = new JSONArray(), groups = new JSONArray();
            for (Object x : b.table("couriers").values()) {
                JSONObject m = (JSONObject) x;
                if (m.getString("team_id").equals(c.getString("team_id")) && m != c) {
                    couriers.add(new JSONObject(true).fluentPut("courier_id", m.getString("user_id")).fluentPut("courier_name", m.getString("user_name")));
                }
            }
            for (Object x : b.table("order_groups").values()) {
                JSONObject g = (JSONObject) x;
                groups.add(new JSONObject(true).fluentPut("group_id", g.getString("group_id")).fluentPut("group_name", g.getString("group_name")));
            }
            return Backend.ok(new JSONObject(true).fluentPut("couriers", couriers).fluentPut("groups", groups));
        }));
        b.on("/api/Order/transferOrder", r -> mineOrder(r, (c, o) -> {
            JSONObject to = b.table("couriers").getJSONObject(r.param("transfer_id"));
            JSONObject group = b.table("order_groups").getJSONObject(r.param("group_id"));
            if (!"4".equals(o.getString("status")) && !"5".equals(o.getString("status"))) {
                return Backend.fail(400, "该订单不能转单");
            }
            if (to != null && to != c && to.getString("team_id").equals(c.getString("team_id"))) {
                o.put("courier_id", to.getString("user_id"));
                return OrdersApi.move(c, o, o.getString("status"), "订单转给" + to.getString("user_name"));
            }
            if (group == null) {
                return Backend.fail(400, "请选择转单对象");
            }
            o.put("courier_id", "");
            o.put("group_id", group.getString("group_id"));
            return OrdersApi.move(c, o, "2", "订单转到" + group.getString("group_name"));
        }));
        b.on("/courier/abnormalOrder/updateAbnormalReson", r -> mineOrder(r, (c, o) -> {
            if (r.param("desc") == null || r.param("desc").isEmpty()) {
                return Backend.fail(400, "请填写异常原因");
            }
            // A flagged order is unflagged by giving the reason for withdrawing the flag.
            o.put("abnormal_status", o.getIntValue("abnormal_status") == 1 ? 0 : 1);
            abnormal(c, o, r.param("desc"));
            return Backend.ok(null);
        }));
        b.on("/courier/abnormalOrder/updateDestination", r -> mineOrder(r, (c, o) -> correct(c, o, r, "customer")));
        b.on("/courier/abnormalOrder/updateWithdrawal", r -> mineOrder(r, (c, o) -> correct(c, o, r, "get")));
        b.on("/courier/calc/calcImgOrder", r -> mineOrder(r, (c, o) -> {
            double m = OrdersApi.metres(o.getString("get_tag"), r.param("customer_tag")), km = m / 1000;
            if (!"1".equals(o.getString("need_calc_status"))) {
                return Backend.fail(400, "该订单无需补全信息");
            }
            JSONObject data = new JSONObject(true).fluentPut("pay_fee", fee(km)).fluentPut("distance", m == Double.MAX_VALUE ? "-1" : String.format("%.1f", km));
            JSONObject answer = km > FAR_KM ? Backend.fail(202, "定位异常") : Backend.ok(null);
            return answer.fluentPut("data", data);
        }));
        b.on("/courier/order/overImgOrder", r -> mineOrder(r, (c, o) -> {
            if (!"5".equals(o.getString("status")) || !"1".equals(o.getString("need_calc_status"))) {
                return Backend.fail(400, "订单状态已变化，请刷新");
            }
            if (r.param("customer_tag") == null || !r.param("customer_tag").contains(",")) {
                return Backend.fail(400, "请先定位送达地址");
            }
            if (o.getIntValue("need_receive_code") == 1 && !o.getString("receive_code").equals(r.param("receive_code"))) {
                return r.param("receive_code") == null ? Backend.fail(202, "请输入收货码") : Backend.fail(400, "收货码错误");
            }
            o.put("customer_tag", r.param("customer_tag"));
            o.put("customer_address", r.param("customer_address"));
            o.put("order_price", r.param("order_price"));
            o.put("pay_fee", fee(OrdersApi.metres(o.getString("get_tag"), r.param("customer_tag")) / 1000));
            o.put("need_calc_status", "0");
            return OrdersApi.move(c, o, "6", "订单已送达");
        }));
    }

    interface Mine {
        Object answer(JSONObject courier);
    }

    interface OnOrder {
        Object answer(JSONObject courier, JSONObject order);
    }

    interface Test {
        boolean test(JSONObject order);
    }

    private Object me(Backend.Request r, Mine mine) {
        JSONObject c = b.courier(r);
        return c == null ? Backend.fail(401, "请重新登录") : mine.answer(c);
    }

    /** An action on one of the courier's own orders, given by order_id. */
    private Object mineOrder(Backend.Request r, OnOrder action) {
        return me(r, c -> {
            JSONObject o = find("order_id", r.param("order_id"));
            return o == null || !mine(c, o) ? Backend.fail(404, "订单不存在") : action.answer(c, o);
        });
    }

    private JSONObject find(String key, String value) {
        for (Object x : b.table("orders").values()) {
            if (((JSONObject) x).getString(key).equals(value)) {
                return (JSONObject) x;
            }
        }
        return null;
    }

    private static boolean mine(JSONObject c, JSONObject o) {
        return c.getString("user_id").equals(o.getString("courier_id"));
    }

    /** A pool order in one of the courier's groups. */
    private boolean pool(JSONObject c, JSONObject o) {
        JSONObject g = b.table("order_groups").getJSONObject(o.getString("group_id"));
        return "2".equals(o.getString("status")) && g != null && g.getJSONArray("couriers").contains(c.getString("user_id"));
    }

    private JSONObject mine(JSONObject c, Test test) {
        JSONArray list = new JSONArray();
        for (Object x : b.table("orders").values()) {
            JSONObject o = (JSONObject) x;
            if (mine(c, o) && "5".equals(o.getString("status")) && test.test(o)) {
                list.add(row(o));
            }
        }
        return Backend.ok(list);
    }

    /** The order as the collecting lists show it (the receipt's mark is shown as text, "" when there is none). */
    private static JSONObject row(JSONObject o) {
        JSONObject v = OrdersApi.view(o, null);
        v.putIfAbsent("order_mark", "");
        return v;
    }

    private Object collect(JSONObject c, JSONObject o) {
        if (o == null) {
            return Backend.fail(404, "订单不存在");
        }
        if (!pool(c, o)) {
            return Backend.fail(400, "该订单已被收单或不在您的配送组");
        }
        o.put("courier_id", c.getString("user_id"));
        o.put("collected", 1);
        return OrdersApi.move(c, o, "5", "配送员已收单，开始配送");
    }

    /** Moves the customer's or the pickup's point and/or address, logged with old and new values. */
    private Object correct(JSONObject c, JSONObject o, Backend.Request r, String which) {
        String tag = r.param("new_" + which + "_tag"), address = r.param("new_" + which + "_address");
        if (tag == null && address == null) {
            return Backend.fail(400, "请标记新坐标或者填写新地址");
        }
        JSONObject entry = abnormal(c, o, "customer".equals(which) ? "纠正送达地址" : "纠正取单地址");
        o.put(which + "_tag", tag != null ? tag : o.getString(which + "_tag"));
        o.put(which + "_address", address != null ? address : o.getString(which + "_address"));
        o.put("abnormal_status", 1);
        entry.putAll(fields(o, "new_"));
        return Backend.ok(null);
    }

    /** Adds an entry to the order's abnormal log, with the order's points as they are now on both sides. */
    private JSONObject abnormal(JSONObject c, JSONObject o, String desc) {
        JSONArray logs = o.getJSONArray("abnormal_order_log");
        if (logs == null) {
            o.put("abnormal_order_log", logs = new JSONArray());
        }
        JSONObject entry = new JSONObject(true).fluentPut("contact_name", c.getString("user_name")).fluentPut("contact_tel", c.getString("tel"))
                .fluentPut("create_time", now()).fluentPut("desc", desc).fluentPut("relate_id", o.getString("order_id")).fluentPut("role", "配送员");
        entry.putAll(fields(o, "old_"));
        entry.putAll(fields(o, "new_"));
        logs.add(0, entry);
        return entry;
    }

    private static JSONObject fields(JSONObject o, String prefix) {
        JSONObject f = new JSONObject();
        for (String k : new String[]{"customer_tag", "get_tag", "customer_address", "get_address", "pay_fee"}) {
            f.put(prefix + k, o.getString(k) == null ? "" : o.getString(k));
        }
        f.put(prefix + "merchant_pay_fee", o.getString("merchant_pay_fee") == null ? "0" : o.getString("merchant_pay_fee"));
        double m = OrdersApi.metres(o.getString("get_tag"), o.getString("customer_tag"));
        f.put(prefix + "distance", m == Double.MAX_VALUE ? "-1" : String.format("%.1f", m / 1000));
        return f;
    }

    static String fee(double km) {
        double fee = FEE_BASE + Math.max(0, Math.ceil(km - FEE_KM)) * FEE_PER_KM;
        return String.valueOf(fee).replaceAll("\\.0$", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
