/*
 * Backend stand-in (see Backend): start-up and account paths — version check and its file, agreements, image
 * captcha (a PNG that really shows the code), SMS code (kept in the "sms" table for a run to read),
 * register, login (checks the stored password) and password reset.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.imageio.ImageIO;

public class AuthApi implements Backend.Area {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Backend b) {
        b.on("/api/AppVersion/checkUpdate", r -> {
            // the version's file is served at the path its downUrl names
            b.on(URI.create(b.table("version").getString("downUrl")).getPath(),
                    q -> ("courier " + b.table("version").getString("versionName")).getBytes(StandardCharsets.UTF_8));
            return Backend.ok(b.table("version"));
        });
        b.on("/api/TeamAgreement/getAgreements", r -> Backend.ok(b.table("agreements").getJSONArray(r.param("type"))));
        b.on("/api/Verify/getImageVerify", r -> {
            String vid = Long.toHexString(RANDOM.nextLong());
            String code = digits(4);
            b.table("captchas").put(vid, code);
            JSONObject data = new JSONObject(true);
            data.put("vid", vid);
            data.put("image", "data:image/png;base64," + picture(code));
            return Backend.ok(data);
        });
        b.on("/api/Verify/sendMessage", r -> {
            String tel = r.param("tel");
            String captcha = (String) b.table("captchas").remove(r.param("vid"));
            if (captcha == null || !captcha.equalsIgnoreCase(r.param("image_code"))) {
                return Backend.fail(201, "图形校验码错误");
            }
            boolean registered = byTel(b, tel) != null;
            if ("1".equals(r.param("mess_type")) && registered) {
                return Backend.fail(201, "该手机号已注册");
            }
            if (!"1".equals(r.param("mess_type")) && !registered) {
                return Backend.fail(201, "该手机号未注册");
            }
            JSONObject sms = new JSONObject(true);
            sms.put("code", digits(6));
            sms.put("mess_type", r.param("mess_type"));
            b.table("sms").put(tel, sms);
            return Backend.ok(null);
        });
        b.on("/courier/courier/login", r -> {
            JSONObject courier = byTel(b, r.param("tel"));
            if (courier == null) {
                return Backend.fail(201, "该手机号未注册");
            }
            if (!courier.getString("password").equals(r.param("password"))) {
                return Backend.fail(201, "密码错误");
            }
            JSONObject data = new JSONObject(true);
            data.put("token", courier.getString("token"));
            data.put("courier", Backend.publicCourier(courier));
            data.put("topics", b.table("topics").getJSONArray(courier.getString("user_id")));
            data.put("need_select_team", courier.getString("need_select_team"));
            return Backend.ok(data);
        });
        b.on("/courier/courier/register", r -> {
            String tel = r.param("tel");
            if (byTel(b, tel) != null) {
                return Backend.fail(201, "该手机号已注册");
            }
            if (!smsMatches(b, tel, "1", r.param("code"))) {
                return Backend.fail(201, "短信验证码错误");
            }
            b.db.put("last_courier_id", b.db.getIntValue("last_courier_id") + 1);
            String id = b.db.getString("last_courier_id");
            JSONObject courier = b.table("new_courier").clone();
            courier.put("user_id", id);
            courier.put("user_name", tel);
            courier.put("tel", tel);
            courier.put("password", r.param("password"));
            courier.put("token", "token-" + id);
            b.table("couriers").put(id, courier);
            b.table("topics").put(id, new JSONArray());
            return Backend.ok(null);
        });
        b.on("/api/Auth/forgetPassword", r -> {
            JSONObject courier = byTel(b, r.param("tel"));
            if (courier == null) {
                return Backend.fail(201, "该手机号未注册");
            }
            if (!smsMatches(b, r.param("tel"), "2", r.param("code"))) {
                return Backend.fail(201, "短信验证码错误");
            }
            courier.put("password", r.param("password"));
            return Backend.ok(null);
        });
    }

    static JSONObject byTel(Backend b, String tel) {
        for (Object c : b.table("couriers").values()) {
            if (((JSONObject) c).getString("tel").equals(tel)) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    /** Checks the SMS code last sent to tel for this purpose; a code is good for one use. */
    static boolean smsMatches(Backend b, String tel, String messType, String code) {
        JSONObject sms = b.table("sms").getJSONObject(tel);
        if (sms == null || !messType.equals(sms.getString("mess_type")) || !sms.getString("code").equals(code)) {
            return false;
        }
        b.table("sms").remove(tel);
        return true;
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    /** Segments a to g of each digit, as in a seven-segment display. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    /** Draws the code as seven-segment digits (no fonts needed) and returns the PNG in base64. */
    private static String picture(String code) {
        BufferedImage image = new BufferedImage(20 * code.length() + 10, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1F6FD6));
        for (int i = 0; i < code.length(); i++) {
            int x = 8 + 20 * i;
            String on = SEGMENTS[code.charAt(i) - '0'];
            if (on.indexOf('a') >= 0) g.fillRect(x, 5, 12, 3);
            if (on.indexOf('b') >= 0) g.fillRect(x + 10, 5, 3, 15);
            if (on.indexOf('c') >= 0) g.fillRect(x + 10, 19, 3, 16);
            if (on.indexOf('d') >= 0) g.fillRect(x, 32, 12, 3);
            if (on.indexOf('e') >= 0) g.fillRect(x, 19, 3, 16);
            if (on.indexOf('f') >= 0) g.fillRect(x, 5, 3, 15);
            if (on.indexOf('g') >= 0) g.fillRect(x, 18, 12, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
