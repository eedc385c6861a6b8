/*
 * Backend stand-in (see Backend): centralised delivery mode. Merchants with their parcels and
 * orders, stations, and orders moving through "1" waiting at the merchant, "2" collected by a
 * courier, "3" delivered. An order of type "1" is a QR-labelled parcel (found by the label's code,
 * shows a sequence number, may lack the customer's phone); type "2" is an order with full details
 * (found by its order number's barcode, or by the tail of the customer's phone as identification
 * code). A merchant's waiting orders, and their count, are its type "2" orders (the list shows their
 * details; parcels are found by their labels). Every change adds a record to the order's timeline.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class CentreApi implements Backend.Area {

    static final int PAGE = 10;
    /** Fields the order list's keyword is looked for in. */
    static final List<String> SEARCHED = Arrays.asList("merchant_name", "tel", "order_no", "suquence", "customer_name", "customer_address");

    private Backend b;

    interface Mine {
        Object answer(JSONObject courier);
    }

    @Override
    public void register(Backend backend) {
        b = backend;
        b.on("/api/focusOrder/getWaitMerchants", r -> me(r, c -> {
            JSONArray list = new JSONArray();
            for (Object o : b.table("centre_merchants").values()) {
                JSONObject m = (JSONObject) o;
                int n = orders(x -> "1".equals(x.getString("status")) && "2".equals(x.getString("type"))
                        && m.getString("merchant_id").equals(x.getString("merchant_id"))).size();
                if (n > 0) {
                    list.add(m.clone().fluentPut("count", String.valueOf(n)));
                }
            }
            return Backend.ok(list);
        }));
        b.on("/api/focusOrder/getMerchantWaitOrders", r -> me(r, c -> Backend.ok(views(orders(x -> "1".equals(x.getString("status"))
                && "2".equals(x.getString("type")) && x.getString("merchant_id").equals(r.param("merchant_id")))))));
        b.on("/courier/focusOrder/getSiteOrder", r -> me(r, c -> {
            JSONArray list = new JSONArray();
            for (Object o : b.table("centre_sites").values()) {
                JSONObject s = (JSONObject) o;
                list.add(s.clone().fluentPut("surplus", String.valueOf(orders(x ->
                        !"3".equals(x.getString("status")) && s.getString("site_id").equals(x.getString("site_id"))).size())));
            }
            return Backend.ok(list);
        }));
        b.on("/courier/focusOrder/getOrderList", r -> me(r, c -> orderList(c, r)));
        b.on("/api/focusOrder/getOrderInfo", r -> me(r, c -> {
            List<JSONObject> found = orders(x -> x.getString("qr_id").equals(r.param("qr_id")));
            return found.isEmpty() ? Backend.fail(201, "订单不存在")
                    : Backend.ok(view(found.get(0)).fluentPut("record", found.get(0).getJSONArray("record")));
        }));
        b.on("/api/focusOrder/checkQrOrder", r -> me(r, c -> checkQr(c, r.param("code"), false)));
        b.on("/api/focusOrder/getOrderByDescernCode", r -> me(r, c -> byDescernCode(c, r.param("code"))));
        b.on("/api/focusOrder/createorder", r -> me(r, c -> create(c, r)));
        b.on("/api/focusOrder/finishOrder", r -> me(r, c -> {
            JSONObject o = b.table("centre_orders").getJSONObject(r.param("order_id"));
            if (o == null || !"2".equals(o.getString("status")) || !c.getString("user_id").equals(o.getString("courier_id"))) {
                return Backend.fail(201, "该订单不是您待送达的订单");
            }
            if (r.param("tel") != null && !r.param("tel").isEmpty()) {
                o.put("tel", r.param("tel"));
            }
            finish(c, o);
            return Backend.ok(null);
        }));
        b.on("/api/focusOrder/finishAllOrder", r -> me(r, c -> {
            List<JSONObject> mine = orders(x -> "2".equals(x.getString("status"))
                    && c.getString("user_id").equals(x.getString("courier_id")));
            if (mine.isEmpty()) {
                return Backend.fail(201, "没有待送达的订单");
            }
            mine.forEach(o -> finish(c, o));
            return Backend.ok(null);
        }));
        b.on("/courier/focusOrder/setOrderTel", r -> me(r, c -> {
            JSONObject o = b.table("centre_orders").getJSONObject(r.param("order_id"));
            String tel = r.param("tel");
            if (o == null || "3".equals(o.getString("status"))) {
                return Backend.fail(201, "订单不存在或已送达");
            }
            if (tel == null || !tel.matches("1\\d{10}")) {
                return Backend.fail(201, "请输入正确的手机号");
            }
            o.put("tel", tel);
            record(o, "修改电话", "顾客电话改为" + tel);
            return Backend.ok(null);
        }));
    }

    private Object me(Backend.Request r, Mine mine) {
        JSONObject c = b.courier(r);
        return c == null ? Backend.fail(401, "请重新登录") : mine.answer(c);
    }

    private List<JSONObject> orders(Predicate<JSONObject> which) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : b.table("centre_orders").values()) {
            if (which.test((JSONObject) o)) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    /** An order as the app reads it (CenterOrder): with its merchant's name, without the timeline. */
    private JSONObject view(JSONObject o) {
        JSONObject v = o.clone();
        v.remove("record");
        v.remove("courier_id");
        v.put("merchant_name", b.table("centre_merchants").getJSONObject(o.getString("merchant_id")).getString("merchant_name"));
        v.put("customer_tel", o.getString("tel"));
        v.put("order_status", o.getString("status"));
        return v;
    }

    private JSONArray views(List<JSONObject> list) {
        JSONArray a = new JSONArray();
        list.forEach(o -> a.add(view(o)));
        return a;
    }

    /** type "1" collected (by me), "2" delivered today, "3" all of mine; newest first, by keyword. */
    private Object orderList(JSONObject c, Backend.Request r) {
        String type = r.param("type");
        String today = now().substring(0, 10);
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
        List<JSONObject> list = orders(x -> c.getString("user_id").equals(x.getString("courier_id"))
                && ("1".equals(type) ? "2".equals(x.getString("status"))
                : "2".equals(type) ? "3".equals(x.getString("status")) && x.getString("update_time").startsWith(today)
                : "3".equals(type))
                && (keyword.isEmpty() || SEARCHED.stream().anyMatch(k -> view(x).getString(k) != null && view(x).getString(k).contains(keyword))));
        list.sort((x, y) -> y.getString("update_time").compareTo(x.getString("update_time")));
        int page = Math.max(1, Integer.parseInt(r.param("page")));
        List<JSONObject> shown = list.subList(Math.min(list.size(), (page - 1) * PAGE), Math.min(list.size(), page * PAGE));
        return Backend.ok(new JSONObject(true).fluentPut("count", String.valueOf(list.size())).fluentPut("list", views(shown)));
    }

    /** A QR label's parcel: type 1 to collect, 2 to deliver (the courier's own). */
    private Object checkQr(JSONObject c, String code, boolean byHand) {
        List<JSONObject> found = orders(x -> "1".equals(x.getString("type")) && x.getString("code").equals(code));
        if (found.isEmpty()) {
            return Backend.fail(201, "该二维码未绑定订单");
        }
        JSONObject o = found.get(0);
        if ("3".equals(o.getString("status"))) {
            return Backend.fail(201, "该订单已送达");
        }
        if ("2".equals(o.getString("status")) && !c.getString("user_id").equals(o.getString("courier_id"))) {
            return Backend.fail(201, "该订单已被其他骑手收单");
        }
        JSONObject data = new JSONObject(true);
        if (byHand) {
            data.put("order_type", 1);
        }
        return Backend.ok(data.fluentPut("type", o.getIntValue("status")).fluentPut("data", view(o)));
    }

    /** A QR label's code gives its parcel; else the tail of a customer's phone lists the open orders. */
    private Object byDescernCode(JSONObject c, String code) {
        if (!orders(x -> "1".equals(x.getString("type")) && x.getString("code").equals(code)).isEmpty()) {
            return checkQr(c, code, true);
        }
        List<JSONObject> found = code.length() < 4 ? new ArrayList<>() : orders(x -> "2".equals(x.getString("type"))
                && x.getString("tel").endsWith(code) && ("1".equals(x.getString("status"))
                || "2".equals(x.getString("status")) && c.getString("user_id").equals(x.getString("courier_id"))));
        if (found.isEmpty()) {
            return Backend.fail(201, "未查询到该识别码的订单");
        }
        return Backend.ok(new JSONObject(true).fluentPut("order_type", 2)
                .fluentPut("count", String.valueOf(found.size())).fluentPut("data", views(found)));
    }

    /**
     * Collects by a scanned order barcode (codes: 200 collected, 202 already collected by me, shown
     * to deliver), by master order, or by QR code with the phone typed in (needed when unknown).
     */
    private Object create(JSONObject c, Backend.Request r) {
        List<JSONObject> found;
        if (r.param("codes") != null) {
            found = orders(x -> r.param("codes").equals(x.getString("order_no")));
            if (found.size() == 1 && "2".equals(found.get(0).getString("status"))
                    && c.getString("user_id").equals(found.get(0).getString("courier_id"))) {
                JSONObject answer = Backend.fail(202, "该订单已收单");
                answer.put("data", view(found.get(0)));
                return answer;
            }
        } else if (r.param("master_order_id") != null) {
            found = orders(x -> r.param("master_order_id").equals(x.getString("master_order_id")));
        } else {
            found = orders(x -> "1".equals(x.getString("type")) && x.getString("code").equals(r.param("code")));
        }
        found.removeIf(x -> !"1".equals(x.getString("status")));
        if (found.isEmpty()) {
            return Backend.fail(201, "没有可收的订单");
        }
        String tel = r.param("tel") == null ? "" : r.param("tel").trim();
        for (JSONObject o : found) {
            if (o.getString("tel").isEmpty() && tel.isEmpty()) {
                return Backend.fail(201, "请输入顾客电话");
            }
            if (!tel.isEmpty() && !tel.matches("1\\d{10}")) {
                return Backend.fail(201, "请输入正确的手机号");
            }
        }
        for (JSONObject o : found) {
            if (!tel.isEmpty()) {
                o.put("tel", tel);
            }
            o.put("status", "2");
            o.put("courier_id", c.getString("user_id"));
            o.put("update_time", now());
            record(o, "已收单", c.getString("user_name") + "已收单");
        }
        return Backend.ok(null);
    }

    private void finish(JSONObject c, JSONObject o) {
        o.put("status", "3");
        o.put("update_time", now());
        record(o, "已送达", c.getString("user_name") + "已送达顾客");
    }

    /** Newest record first, as the timeline shows it. */
    private static void record(JSONObject o, String title, String info) {
        o.getJSONArray("record").add(0, new JSONObject(true).fluentPut("title", title)
                .fluentPut("info", info).fluentPut("create_time", now()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
