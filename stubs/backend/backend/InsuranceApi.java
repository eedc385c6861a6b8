/*
 * Backend stand-in (see Backend): rider insurance. Each courier's purchase records and claim
 * reports ("insurance_records", "insurance_claims", newest first, keyed by courier id), the claim
 * report (a multipart form whose scene photos are paths UploadApi gave out), and the scene photos
 * themselves, which the claim records hand out as URLs on the picture host and this stand-in serves.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InsuranceApi implements Backend.Area {

    private static final int PAGE = 5;
    /** The host the app shows uploaded pictures from; the server setting brings it here. */
    private static final String PHOTO_HOST = "http://images.photo-cdn.example";
    private static final long DAY = 24L * 3600L * 1000L;

    private Backend b;

    @Override
    public void register(Backend b) {
        this.b = b;
        on("/courier/insuer/getInsuerList", (id, r) -> Backend.ok(page(list("insurance_records", id), r.param("page"))));
        on("/courier/insuer/getDeclareList", (id, r) -> {
            JSONArray claims = new JSONArray();
            for (Object o : page(list("insurance_claims", id), r.param("page"))) {
                JSONObject claim = ((JSONObject) o).clone();
                JSONArray urls = new JSONArray();
                for (Object path : claim.getJSONArray("scene_photos")) {
                    servePhoto((String) path);
                    urls.add(PHOTO_HOST + path);
                }
                claim.put("scene_photos", urls);
                claims.add(claim);
            }
            return Backend.ok(claims);
        });
        on("/courier/insuer/declareInsure", this::declare);
    }

    /** A path that needs a logged-in courier; the route gets the courier's id. */
    private void on(String path, BiFunction<String, Backend.Request, Object> route) {
        b.on(path, r -> {
            JSONObject courier = b.courier(r);
            return courier == null ? Backend.fail(401, "登录失效，请重新登录") : route.apply(courier.getString("user_id"), r);
        });
    }

    private JSONArray list(String table, String id) {
        if (!b.table(table).containsKey(id)) {
            b.table(table).put(id, new JSONArray());
        }
        return b.table(table).getJSONArray(id);
    }

    private static JSONArray page(JSONArray all, String page) {
        int from = (Integer.parseInt(page == null ? "1" : page) - 1) * PAGE;
        return new JSONArray(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))));
    }

    private Object declare(String id, Backend.Request r) {
        Map<String, List<String>> form = multipart(r);
        String address = first(form, "accident_address");
        String detail = first(form, "detail_address");
        String time = first(form, "apply_time");
        List<String> photos = form.getOrDefault("scene_photos[]", new ArrayList<>());
        if (address.isEmpty() || detail.isEmpty() || time.isEmpty()) {
            return Backend.fail(201, "请填写出险地址和出险时间");
        }
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        minutes.setLenient(false);
        long at;
        try {
            at = minutes.parse(time).getTime();
        } catch (ParseException e) {
            return Backend.fail(201, "出险时间格式不对");
        }
        long now = System.currentTimeMillis();
        if (at > now || at < now - 100 * DAY) {
            return Backend.fail(201, "出险时间须在最近100天内");
        }
        if (photos.isEmpty() || photos.size() > 9) {
            return Backend.fail(201, "请上传1到9张现场照片");
        }
        for (String photo : photos) {
            if (picture(photo) == null) {
                return Backend.fail(201, "现场照片未上传");
            }
        }
        JSONObject claim = new JSONObject(true);
        claim.put("accident_address", address);
        claim.put("detail_address", detail);
        claim.put("apply_time", time);
        claim.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        claim.put("scene_photos", new JSONArray(new ArrayList<>(photos)));
        list("insurance_claims", id).add(0, claim);
        return Backend.ok(null);
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null ? "" : values.get(0).trim();
    }

    /** The text fields of a multipart/form-data body, each name with its values in order. */
    private static Map<String, List<String>> multipart(Backend.Request r) {
        Map<String, List<String>> form = new LinkedHashMap<>();
        Matcher type = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.headers.getOrDefault("content-type", ""));
        if (!type.find()) {
            return form;
        }
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(r.body, StandardCharsets.UTF_8).split(Pattern.quote("--" + type.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher n = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (n.find()) {
                String value = part.substring(split + 4);
                value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
                form.computeIfAbsent(n.group(1), k -> new ArrayList<>()).add(value);
            }
        }
        return form;
    }

    /** The picture at a path: a seeded scene photo or one uploaded through UploadApi; else null. */
    private byte[] picture(String path) {
        String seeded = b.table("insurance_photos").getString(path);
        if (seeded != null) {
            return Base64.getDecoder().decode(seeded);
        }
        JSONObject upload = b.table("uploads") == null ? null : b.table("uploads").getJSONObject(path);
        return upload == null ? null : (byte[]) upload.get("picture");
    }

    /** From now on answers the photo's path with its bytes; a photo that isn't there stays a 404. */
    private void servePhoto(String path) {
        byte[] picture = picture(path);
        if (picture != null) {
            b.on(path, q -> picture);
        }
    }
}
