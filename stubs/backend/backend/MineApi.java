/*
 * Backend stand-in (see Backend): the personal centre — today's figures, the courier's own record
 * (profile edits, working mode, phone change, cancelling the account), the area tree, the archive
 * ("file info") the team defines, real-name verification and the courier's notifications.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineApi implements Backend.Area {

    private static final String IMAGE_HOST = "https://img.upload-service.example";
    private static final String[] PHOTOS = {"id_card_fornt", "id_card_back", "id_card_hand"};

    private interface CourierRoute {
        Object answer(JSONObject courier, Backend.Request r);
    }

    @Override
    public void register(Backend b) {
        on(b, "/courier/courier/getTodayMoneyStat", (c, r) -> {
            String id = c.getString("user_id");
            JSONObject today = b.table("mine_today").getJSONObject(id);
            JSONObject account = b.db.containsKey("funds_accounts") ? b.table("funds_accounts").getJSONObject(id) : null;
            JSONObject data = new JSONObject(true);
            data.put("count", today == null ? 0 : today.getIntValue("count"));
            data.put("money", today == null ? "0" : today.getString("money"));
            data.put("balance", account == null ? "0.00" : account.getString("balance"));
            return Backend.ok(data);
        });
        on(b, "/api/courier/openOtherMode", (c, r) -> {
            if (!Arrays.asList("0", "1", "5").contains(r.param("mode"))) {
                return Backend.fail(201, "不支持的模式");
            }
            c.put("mode", r.param("mode"));
            return Backend.ok(null);
        });
        b.on("/api/Area/getAreaInfo", r -> Backend.ok(b.table("areas")));
        // the profile screen sends the profile; the campus and transit screens send only a duty state
        on(b, "/api/courier/updateCourier", (c, r) -> r.param("user_name") == null && r.param("state") != null
                ? b.route("/courier/courier/updateState").answer(r) : updateCourier(b, c, r));
        on(b, "/Api/Auth/updateAccount", (c, r) -> {
            String newTel = r.param("new_tel");
            if (!c.getString("tel").equals(r.param("tel"))) {
                return Backend.fail(201, "原手机号不正确");
            }
            if (newTel == null || !newTel.matches("1\\d{10}")) {
                return Backend.fail(201, "新手机号格式不正确");
            }
            if (AuthApi.byTel(b, newTel) != null) {
                return Backend.fail(201, "该手机号已注册");
            }
            if (!AuthApi.smsMatches(b, c.getString("tel"), "2", r.param("code"))) {
                return Backend.fail(201, "短信验证码错误");
            }
            c.put("tel", newTel);
            return Backend.ok(null);
        });
        on(b, "/api/courier/cancelAccount", (c, r) -> {
            b.table("couriers").remove(c.getString("user_id"));
            return Backend.ok(null);
        });
        on(b, "/courier/courier/getCourierFile", (c, r) -> {
            JSONObject file = b.table("courier_files").getJSONObject(c.getString("user_id"));
            if (file == null) {
                file = JSON.parseObject("{\"attestation\":\"1\",\"team_set_field\":\"-1\",\"list\":[]}");
            }
            return Backend.ok(file);
        });
        on(b, "/courier/courier/insertCourierFile", (c, r) -> {
            JSONObject file = b.table("courier_files").getJSONObject(c.getString("user_id"));
            if (file == null || "2".equals(file.getString("attestation"))) {
                return Backend.fail(201, "档案不可修改");
            }
            JSONArray content;
            try {
                content = JSON.parseArray(r.param("content"));
            } catch (JSONException e) {
                return Backend.fail(201, "档案格式不正确");
            }
            for (Object o : file.getJSONArray("list")) {
                JSONObject field = (JSONObject) o;
                for (Object v : content) {
                    JSONObject value = (JSONObject) v;
                    if (field.getString("field_id").equals(value.getString("field_id"))) {
                        field.put("field_value", value.getString("field_value"));
                    }
                }
                if (field.getString("field_value").isEmpty()) {
                    return Backend.fail(201, field.getString("field_name") + "不能为空");
                }
            }
            return Backend.ok(null);
        });
        // the photos are answered as full addresses on the image host, as the app loads them as they are
        on(b, "/courier/insuer/getAuthInfo", (c, r) -> {
            JSONObject auth = authInfo(b, c).clone();
            for (String k : PHOTOS) {
                auth.put(k, auth.getString(k).isEmpty() ? "" : IMAGE_HOST + auth.getString(k));
            }
            return Backend.ok(auth);
        });
        on(b, "/courier/insuer/realNameAuth", (c, r) -> {
            JSONObject auth = authInfo(b, c);
            if (auth.getIntValue("status") == 1) {
                return Backend.fail(201, "已认证，无法修改");
            }
            for (String k : new String[]{"real_name", "id_card", "start_time", "expire_time", "id_card_fornt", "id_card_back", "id_card_hand"}) {
                if (r.param(k) == null || r.param(k).isEmpty()) {
                    return Backend.fail(201, "请将信息填写完整");
                }
                auth.put(k, r.param(k).startsWith(IMAGE_HOST) ? r.param(k).substring(IMAGE_HOST.length()) : r.param(k));
            }
            if (!r.param("id_card").matches("\\d{17}[\\dX]")) {
                return Backend.fail(201, "身份证号格式不正确");
            }
            JSONObject realNameAuth = c.getJSONObject("real_name_auth");
            realNameAuth.put("auth_status", 0);
            realNameAuth.put("desc", "认证中");
            realNameAuth.put("real_name", r.param("real_name"));
            realNameAuth.put("id_card", r.param("id_card"));
            return Backend.ok(null);
        });
        // the notices table (orders.json) holds every courier's notices by id
        on(b, "/api/courier/getCourierNotice", (c, r) -> {
            JSONArray list = new JSONArray();
            list.addAll(notices(b, c));
            list.sort((x, y) -> ((JSONObject) y).getString("create_time").compareTo(((JSONObject) x).getString("create_time")));
            return Backend.ok(new JSONObject().fluentPut("list", list));
        });
        on(b, "/api/courier/courierSetNoticeStatus", (c, r) -> {
            for (JSONObject n : notices(b, c)) {
                if (n.getString("notice_id").equals(r.param("notice_id"))) {
                    n.put("status", "1");
                    return Backend.ok(null);
                }
            }
            return Backend.fail(201, "消息不存在");
        });
        on(b, "/api/courier/delAllReadNotice", (c, r) -> {
            for (JSONObject n : notices(b, c)) {
                if ("1".equals(n.getString("status"))) {
                    b.table("notices").remove(n.getString("notice_id"));
                }
            }
            return Backend.ok(null);
        });
    }

    /** A path answered for the courier whose token the request carries; others are refused. */
    private static void on(Backend b, String path, CourierRoute route) {
        b.on(path, r -> {
            JSONObject courier = b.courier(r);
            return courier == null ? Backend.fail(401, "登录失效，请重新登录") : route.answer(courier, r);
        });
    }

    private static Object updateCourier(Backend b, JSONObject c, Backend.Request r) {
        if (r.param("user_name") == null || r.param("user_name").trim().isEmpty()) {
            return Backend.fail(201, "昵称不能为空");
        }
        if (!"1".equals(r.param("sex")) && !"2".equals(r.param("sex"))) {
            return Backend.fail(201, "请选择性别");
        }
        JSONObject areas = b.table("areas");
        String province = areas.getJSONObject("province").getString(r.param("province"));
        String city = name(areas.getJSONObject("city").getJSONArray(r.param("province")), r.param("city"));
        String area = name(areas.getJSONObject("city").getJSONArray(r.param("city")), r.param("area"));
        if (province == null || city == null || area == null) {
            return Backend.fail(201, "请选择省市区");
        }
        c.put("user_name", r.param("user_name").trim());
        c.put("sex", r.param("sex"));
        c.put("province_name", province);
        c.put("city", city);
        c.put("city_name", city);
        c.put("area_name", area);
        c.put("photo", r.param("photo"));
        c.put("address", r.param("address"));
        c.put("tag", r.param("tag"));
        return Backend.ok(null);
    }

    /** The name of the area with this id in the list, or null. */
    private static String name(JSONArray list, String id) {
        if (list != null) {
            for (Object o : list) {
                if (((JSONObject) o).getString("area_id").equals(id)) {
                    return ((JSONObject) o).getString("area_name");
                }
            }
        }
        return null;
    }

    private static JSONObject authInfo(Backend b, JSONObject c) {
        String id = c.getString("user_id");
        if (!b.table("auth_info").containsKey(id)) {
            b.table("auth_info").put(id, JSON.parseObject("{\"real_name\":\"\",\"id_card\":\"\",\"start_time\":\"\",\"expire_time\":\"\","
                    + "\"id_card_fornt\":\"\",\"id_card_back\":\"\",\"id_card_hand\":\"\",\"status\":0}"));
        }
        return b.table("auth_info").getJSONObject(id);
    }

    private static List<JSONObject> notices(Backend b, JSONObject c) {
        List<JSONObject> list = new ArrayList<>();
        for (Object n : b.table("notices").values()) {
            if (c.getString("user_id").equals(((JSONObject) n).getString("user_id"))) {
                list.add((JSONObject) n);
            }
        }
        return list;
    }
}
