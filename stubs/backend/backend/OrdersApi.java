/*
 * Backend stand-in (see Backend): the main screen and the order work. Orders keep their state
 * (status 2 pool, 3 assigned, 4 to pick up, 5 delivering, 6 delivered, -1 revoked), courier, group and log;
 * couriers keep their duty state ("state" in their record: "0" working, "-1" resting).
 * A cash-on-delivery order's pay code is a QR image of its payment, served under the stand-in's base.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public class OrdersApi implements Backend.Area {

    /** Farther than this (metres) from the pickup or the customer is out of range. */
    static final double RANGE = 500;
    static final int PAGE = 10;
    /** Fields the app never sees. */
    static final String[] HIDDEN = {"courier_id", "group_id", "receive_code", "need_receive_code", "log", "proof"};

    private Backend b;

    @Override
    public void register(Backend backend) {
        b = backend;
        b.on("/api/courier/getNoReadNoticeCount", r -> me(r, c -> {
            int n = 0;
            for (Object o : b.table("notices").values()) {
                JSONObject notice = (JSONObject) o;
                n += c.getString("user_id").equals(notice.getString("user_id")) && "0".equals(notice.getString("status")) ? 1 : 0;
            }
            return Backend.ok(new JSONObject().fluentPut("count", String.valueOf(n)));
        }));
        b.on("/courier/courier/getInfo", r -> me(r, c -> Backend.ok(Backend.publicCourier(c))));
        b.on("/api/Partner/getModule", r -> Backend.ok(new JSONObject().fluentPut("master",
                b.table("team_modules").getJSONObject(r.param("team_id")) == null ? 0
                        : b.table("team_modules").getJSONObject(r.param("team_id")).getIntValue("master"))));
        b.on("/courier/courier/getStateCheck", r -> me(r, c -> Backend.ok(duty(c))));
        b.on("/courier/courier/updateState", r -> me(r, c -> updateState(c, r)));

        b.on("/courier/order/getGroupOrders", r -> me(r, c -> list(c, r, "2", null)));
        b.on("/courier/order/getAssignOrders", r -> me(r, c -> list(c, r, "3", null)));
        b.on("/courier/order/getWaitOrders", r -> me(r, c -> list(c, r, "4", null)));
        b.on("/courier/order/getSendOrders", r -> me(r, c -> list(c, r, "5", null)));
        b.on("/courier/order/getOverOrders", r -> me(r, c -> list(c, r, "6", null)));
        b.on("/courier/order/getOverOrders2", r -> me(r, c -> Backend.ok(list(c, r, "6", null).getJSONObject("data").getJSONArray("orders"))));
        b.on("/courier/order/getRepealOrders2", r -> me(r, c -> Backend.ok(list(c, r, "-1", null).getJSONObject("data").getJSONArray("orders"))));
        b.on("/courier/order/getAppointGroupOrders", r -> me(r, c -> Backend.ok(
                list(c, r, "2", r.param("group_id")).getJSONObject("data").getJSONArray("orders"))));
        b.on("/courier/order/getGroupOrderCount", r -> me(r, c -> {
            JSONArray groups = new JSONArray();
            for (Object o : b.table("order_groups").values()) {
                JSONObject g = (JSONObject) o;
                if (g.getJSONArray("couriers").contains(c.getString("user_id"))) {
                    groups.add(new JSONObject(true).fluentPut("group_id", g.getString("group_id"))
                            .fluentPut("group_name", g.getString("group_name"))
                            .fluentPut("order_count", String.valueOf(count(c, "2", g.getString("group_id")))));
                }
            }
            return Backend.ok(groups);
        }));

        b.on("/api/courierOrder/grabOrder", r -> act(r, "2", (c, o) -> {
            if (!"0".equals(c.getString("state"))) {
                return Backend.fail(400, "休息中不能抢单，请先开始接单");
            }
            o.put("courier_id", c.getString("user_id"));
            return move(c, o, "4", "配送员已抢单");
        }));
        b.on("/api/courierOrder/acceptOrder", r -> act(r, "3", (c, o) -> move(c, o, "4", "配送员已接单")));
        b.on("/api/courierOrder/denyOrder", r -> act(r, "3", (c, o) -> {
            o.put("courier_id", "");
            return move(c, o, "2", "配送员拒绝接单，订单退回抢单池");
        }));
        b.on("/api/courierOrder/arriveOrder2", r -> act(r, "4", (c, o) -> {
            if (o.getIntValue("arrive_times") > 0) {
                return Backend.fail(400, "已到店，请离店配送");
            }
            JSONObject out = outOfRange(o, r, "get_tag", "is_force_arrive", "未在到店取货范围内");
            if (out != null) {
                return out;
            }
            o.put("arrive_times", 1);
            return move(c, o, "4", "配送员已到店");
        }));
        b.on("/api/courierOrder/leaveSendOrder2", r -> act(r, "4", (c, o) -> {
            if (o.getIntValue("arrive_times") == 0) {
                return Backend.fail(400, "请先到店取货");
            }
            JSONObject out = outOfRange(o, r, "get_tag", "is_force_leave", "未在离店配送范围内");
            return out != null ? out : move(c, o, "5", "配送员已取货，开始配送");
        }));
        b.on("/courier/order/overOrder2", r -> act(r, "5", (c, o) -> {
            if (c.getIntValue("picture_proof") == 1 && o.getJSONArray("proof") == null) {
                return Backend.fail(400, "请先上传送达凭证");
            }
            String code = r.param("receive_code");
            if (o.getIntValue("need_receive_code") == 1) {
                if (code == null) {
                    return Backend.fail(202, "请输入收货码");
                }
                if (!code.equals(o.getString("receive_code"))) {
                    return Backend.fail(400, "收货码错误");
                }
            }
            JSONObject out = outOfRange(o, r, "customer_tag", "is_force_over", "未在确认送达范围内");
            return out != null ? out : move(c, o, "6", "订单已送达");
        }));
        b.on("/courier/sms/sendReceiveCodeVoice", r -> act(r, "5", (c, o) ->
                voice(o, o.getString("customer_tel"), "您的收货码是" + o.getString("receive_code"))));
        b.on("/api/notify/sendVoiceNotice", r -> me(r, c -> {
            JSONObject o = b.table("orders").getJSONObject(r.param("order_id"));
            JSONObject t = template(r.param("template_id"));
            if (o == null || t == null || !o.getString("customer_tel").startsWith(r.param("tel"))) {
                return Backend.fail(400, "通知发送失败");
            }
            return voice(o, r.param("tel"), t.getString("content"));
        }));
        b.on("/api/Marketing/getCustomerNotifyList", r -> me(r, c -> Backend.ok(b.db.getJSONArray("notify_templates"))));
        b.on("/api/orderExtend/getPayCodeImg", r -> act(r, null, (c, o) -> {
            if (o.getIntValue("pay_type") != 2) {
                return Backend.fail(400, "该订单无需收款");
            }
            String path = "/paycode/" + o.getString("order_id") + ".png";
            b.on(path, q -> qr("trade_no=" + o.getString("trade_no") + "&amount=" + o.getString("need_pay_price")));
            return Backend.ok(new JSONObject().fluentPut("url", b.url() + path));
        }));
        b.on("/api/orderExtend/uploadPictureProof", r -> act(r, "5", (c, o) -> {
            o.put("proof", JSONArray.parseArray(JSONArray.toJSONString(r.param("picture_urls").split(","))));
            return Backend.ok(null);
        }));
        b.on("/api/courierOrder/getOrder", r -> act(r, null, (c, o) -> Backend.ok(view(o, null))));
        b.on("/api/OrderLog/getOrderLog", r -> act(r, null, (c, o) -> Backend.ok(o.getJSONArray("log"))));
    }

    interface Mine {
        Object answer(JSONObject courier);
    }

    interface OnOrder {
        JSONObject answer(JSONObject courier, JSONObject order);
    }

    private Object me(Backend.Request r, Mine mine) {
        JSONObject c = b.courier(r);
        return c == null ? Backend.fail(401, "请重新登录") : mine.answer(c);
    }

    /** An action on an order (by order_id or trade_no) in the given status (null: any) that this courier may see. */
    private Object act(Backend.Request r, String status, OnOrder action) {
        return me(r, c -> {
            JSONObject o = null;
            for (Object x : b.table("orders").values()) {
                JSONObject order = (JSONObject) x;
                if (order.getString("order_id").equals(r.param("order_id")) || order.getString("trade_no").equals(r.param("trade_no"))) {
                    o = order;
                }
            }
            if (o == null) {
                return Backend.fail(404, "订单不存在");
            }
            if (status != null && !status.equals(o.getString("status"))) {
                return Backend.fail(400, "2".equals(status) ? "手慢了，该订单已被其他配送员抢走" : "订单状态已变化，请刷新");
            }
            if (!visible(c, o, null)) {
                return Backend.fail(404, "订单不存在");
            }
            return action.answer(c, o);
        });
    }

    /** Pool orders: in one of the courier's groups (or the given one); others: the courier's own. */
    private boolean visible(JSONObject c, JSONObject o, String groupId) {
        if ("2".equals(o.getString("status"))) {
            JSONObject g = b.table("order_groups").getJSONObject(o.getString("group_id"));
            return g.getJSONArray("couriers").contains(c.getString("user_id")) && (groupId == null || groupId.equals(g.getString("group_id")));
        }
        return c.getString("user_id").equals(o.getString("courier_id")) && groupId == null;
    }

    private int count(JSONObject c, String status, String groupId) {
        int n = 0;
        for (Object x : b.table("orders").values()) {
            JSONObject o = (JSONObject) x;
            n += status.equals(o.getString("status")) && visible(c, o, groupId) ? 1 : 0;
        }
        return n;
    }

    /** One page of the courier's orders in a status, with order_stat: [pool, assigned] or [to pick up, delivering]. */
    private JSONObject list(JSONObject c, Backend.Request r, String status, String groupId) {
        JSONArray orders = new JSONArray();
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        int skip = (page - 1) * PAGE;
        for (Object x : b.table("orders").values()) {
            JSONObject o = (JSONObject) x;
            if (status.equals(o.getString("status")) && visible(c, o, groupId) && skip-- <= 0 && orders.size() < PAGE) {
                orders.add(view(o, r.param("courier_tag")));
            }
        }
        boolean mine = "4".equals(status) || "5".equals(status);
        JSONArray stat = new JSONArray();
        stat.add(String.valueOf(count(c, mine ? "4" : "2", null)));
        stat.add(String.valueOf(count(c, mine ? "5" : "3", null)));
        return Backend.ok(new JSONObject(true).fluentPut("order_stat", stat).fluentPut("orders", orders));
    }

    /** The order as the app reads it; with the courier's position, how far the pickup is (km). */
    static JSONObject view(JSONObject o, String courierTag) {
        JSONObject v = o.clone();
        for (String k : HIDDEN) {
            v.remove(k);
        }
        for (String k : new String[]{"photos", "fee_detail", "abnormal_order_log", "abnormal_log"}) {
            v.putIfAbsent(k, new JSONArray());
        }
        v.put("distance", km(o.getString("get_tag"), o.getString("customer_tag")));
        v.put("merchant_distance", km(courierTag, o.getString("get_tag")));
        return v;
    }

    private static String km(String a, String b) {
        double m = metres(a, b);
        return m == Double.MAX_VALUE ? "-1" : String.format("%.1f", m / 1000);
    }

    static JSONObject move(JSONObject c, JSONObject o, String status, String title) {
        o.put("status", status);
        o.put("update_time", now());
        o.getJSONArray("log").add(0, new JSONObject(true).fluentPut("title", title)
                .fluentPut("name", c.getString("user_name")).fluentPut("tel", c.getString("tel")).fluentPut("time", now()));
        return Backend.ok(null);
    }

    /** 214 when the courier is farther than RANGE from the order's point and doesn't force; forcing marks the order abnormal. */
    private static JSONObject outOfRange(JSONObject o, Backend.Request r, String point, String force, String message) {
        if (metres(r.param("courier_tag"), o.getString(point)) <= RANGE) {
            return null;
        }
        if ("1".equals(r.param(force))) {
            o.put("abnormal_status", 1);
            return null;
        }
        return Backend.fail(214, message);
    }

    private JSONObject duty(JSONObject c) {
        JSONObject d = b.table("duty").getJSONObject(c.getString("user_id"));
        return d != null ? d : new JSONObject(true).fluentPut("need_deposit", 0).fluentPut("allow_courier_state", 1);
    }

    /** Switches working/resting; where the team must approve, it files the request with its reason instead. */
    private Object updateState(JSONObject c, Backend.Request r) {
        JSONObject d = duty(c);
        String state = r.param("state");
        if (d.getIntValue("need_deposit") == 1) {
            return Backend.fail(400, "请先缴纳保证金");
        }
        if (!"0".equals(state) && !"-1".equals(state)) {
            return Backend.fail(400, "状态错误");
        }
        if (d.getIntValue("allow_courier_state") == 0) {
            if (r.param("reason") == null || r.param("reason").isEmpty()) {
                return Backend.fail(400, "请填写原因");
            }
            JSONArray requests = d.getJSONArray("requests");
            if (requests == null) {
                d.put("requests", requests = new JSONArray());
            }
            requests.add(new JSONObject(true).fluentPut("state", state).fluentPut("reason", r.param("reason")));
            return Backend.ok(null);
        }
        c.put("state", state);
        return Backend.ok(null);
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

    /** A voice call to a customer, kept in "voice_calls". */
    private JSONObject voice(JSONObject o, String tel, String content) {
        JSONArray calls = b.db.getJSONArray("voice_calls");
        if (calls == null) {
            b.db.put("voice_calls", calls = new JSONArray());
        }
        calls.add(new JSONObject(true).fluentPut("order_id", o.getString("order_id")).fluentPut("tel", tel).fluentPut("content", content));
        return Backend.ok(null);
    }

    /** Distance in metres between two "longitude,latitude" points (far when one is missing). */
    static double metres(String a, String b) {
        if (a == null || b == null || !a.contains(",") || !b.contains(",")) {
            return Double.MAX_VALUE;
        }
        double lng1 = Math.toRadians(Double.parseDouble(a.split(",")[0])), lat1 = Math.toRadians(Double.parseDouble(a.split(",")[1]));
        double lng2 = Math.toRadians(Double.parseDouble(b.split(",")[0])), lat2 = Math.toRadians(Double.parseDouble(b.split(",")[1]));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A QR image (PNG) of the content. */
    private static byte[] qr(String content) {
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
