/* Backend stand-in (see Backend): balance, withdrawals, funds, deposit, payroll and statistics. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Each courier's account ("funds_accounts": balance, minimum withdrawal, withdrawal types and
 * receiving accounts by type), funds records and withdrawals (newest first), deposit with its
 * logs, payroll settlements, collected (agency) orders and daily delivery figures, all keyed by
 * courier id. The deposit's payment page stands in for the billing service: it answers unpaid.
 */
public class FundsApi implements Backend.Area {

    private static final int PAGE = 10;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private Backend b;

    @Override
    public void register(Backend b) {
        this.b = b;
        b.on("/courier/deposit/getDepositDesc", r -> Backend.ok(b.table("deposit").getJSONObject("desc")));
        on("/courier/account/getBalance", (id, r) -> Backend.ok(obj("balance", account(id).getString("balance"))));
        on("/courier/accountConfig/getCourierConf", (id, r) ->
                Backend.ok(obj("courier_withdraw_type", account(id).getString("courier_withdraw_type"))));
        on("/courier/AccountConfig/getWithdrawType", (id, r) -> {
            JSONObject a = account(id);
            JSONObject data = obj("withdraw_type", a.getString("withdraw_type"));
            data.put("bind", receiving(a) == null ? 0 : 1);
            return Backend.ok(data);
        });
        on("/courier/account/getConfig", (id, r) -> {
            JSONObject a = account(id);
            JSONObject to = receiving(a);
            if (to == null) {
                return Backend.fail(204, "请先设置收款账户");
            }
            JSONObject data = obj("account", to.getString("account"));
            data.put("withdraw", new BigDecimal(a.getString("balance")));
            data.put("withdraw_money", new BigDecimal(a.getString("withdraw_money")));
            return Backend.ok(data);
        });
        on("/courier/account/withdrawCash", this::withdraw);
        on("/courier/account/getWithdrawList", (id, r) -> Backend.ok(page(list("withdrawals", id), r.param("page"), PAGE)));
        on("/courier/account/getCapitalList", this::capitalList);
        on("/courier/accountConfig/getAccountConfig", (id, r) -> {
            JSONObject config = account(id).getJSONObject("configs").getJSONObject(r.param("account_type"));
            return Backend.ok(config == null ? "" : config);
        });
        on("/courier/accountConfig/setConfig", this::setConfig);
        on("/courier/deposit/getDeposit", (id, r) -> {
            JSONObject d = b.table("deposit_accounts").getJSONObject(id).clone();
            d.remove("logs");
            return Backend.ok(d);
        });
        on("/courier/deposit/getAppPayUrl", (id, r) -> Backend.ok(obj("pay_url", b.url() + "/billing/deposit?courier_id=" + id)));
        // the billing service's payment page: no payment is ever made here
        b.on("/billing/deposit", r -> "<html><body>未支付</body></html>");
        on("/courier/deposit/listDepositLogs", (id, r) -> Backend.ok(b.table("deposit_accounts").getJSONObject(id).getJSONArray("logs")));
        on("/Api/Team/getCompensationLog", (id, r) -> Backend.ok(obj("list", page(list("settlements", id), r.param("page"), 10))));
        on("/Api/Courier/getAgency", this::agency);
        on("/api/courierOrder/getOrderStat", this::orderStat);
    }

    /** A path that needs a logged-in courier; the route gets the courier's id. */
    private void on(String path, BiFunction<String, Backend.Request, Object> route) {
        b.on(path, r -> {
            JSONObject courier = b.courier(r);
            return courier == null ? Backend.fail(401, "登录失效，请重新登录") : route.apply(courier.getString("user_id"), r);
        });
    }

    private static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private JSONObject account(String id) {
        return b.table("funds_accounts").getJSONObject(id);
    }

    /** The receiving account of the courier's withdrawal type, or null when none is set. */
    private static JSONObject receiving(JSONObject account) {
        return account.getJSONObject("configs").getJSONObject(account.getString("courier_withdraw_type"));
    }

    private JSONArray list(String table, String id) {
        JSONArray list = b.table(table).getJSONArray(id);
        if (list == null) {
            list = new JSONArray();
            b.table(table).put(id, list);
        }
        return list;
    }

    private static JSONArray page(JSONArray all, String page, int size) {
        int from = (Integer.parseInt(page == null ? "1" : page) - 1) * size;
        return new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private Object withdraw(String id, Backend.Request r) {
        JSONObject a = account(id);
        JSONObject to = receiving(a);
        if (to == null) {
            return Backend.fail(204, "请先设置收款账户");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(r.param("money"));
        } catch (RuntimeException e) {
            return Backend.fail(400, "请输入正确的金额");
        }
        BigDecimal balance = new BigDecimal(a.getString("balance"));
        if (money.signum() <= 0 || money.compareTo(new BigDecimal(a.getString("withdraw_money"))) < 0) {
            return Backend.fail(400, "提现金额不能低于起提金额");
        }
        if (money.compareTo(balance) > 0) {
            return Backend.fail(400, "余额不足");
        }
        balance = balance.subtract(money);
        a.put("balance", balance.toPlainString());
        JSONObject w = obj("account", to.getString("account"));
        w.put("money", money.toPlainString());
        w.put("update_time", "0");
        w.put("create_time", now());
        w.put("status", "1");
        w.put("desc", "等待团队审核打款");
        list("withdrawals", id).add(0, w);
        JSONObject f = obj("title", "资金提现");
        f.put("money", money.negate());
        f.put("balance", a.getString("balance"));
        f.put("create_time", now());
        f.put("type", "4");
        f.put("desc", "提现至 " + to.getString("account"));
        list("funds_records", id).add(0, f);
        return Backend.ok(null);
    }

    /** Funds records of one type (if given) between two times (if given), a page at a time. */
    private Object capitalList(String id, Backend.Request r) {
        String type = r.param("type");
        String start = r.param("start_time");
        String end = r.param("end_time");
        JSONArray found = new JSONArray();
        for (Object o : list("funds_records", id)) {
            JSONObject f = (JSONObject) o;
            if ((type == null || type.equals(f.getString("type")))
                    && (start == null || start.isEmpty() || time(f.getString("create_time")) >= time(start))
                    && (end == null || end.isEmpty() || time(f.getString("create_time")) <= time(end))) {
                // the app reads the month from the first five characters: "yy-MM"
                JSONObject shown = f.clone();
                shown.put("create_time", f.getString("create_time").substring(2));
                found.add(shown);
            }
        }
        return Backend.ok(page(found, r.param("page"), PAGE));
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(s);
        }
    }

    private Object setConfig(String id, Backend.Request r) {
        String type = r.param("account_type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return Backend.fail(400, "收款方式错误");
        }
        for (String key : new String[]{"account_name", "account", "account_photo"}) {
            if (r.param(key) == null || r.param(key).trim().isEmpty()) {
                return Backend.fail(400, "请将信息填写完整");
            }
        }
        JSONObject config = obj("account_id", r.param("account_id") != null ? r.param("account_id") : id + type);
        for (String key : new String[]{"account", "account_name", "account_photo", "account_type"}) {
            config.put(key, r.param(key));
        }
        account(id).getJSONObject("configs").put(type, config);
        return Backend.ok(null);
    }

    /** Collected money summed per merchant, keyed by merchant id. */
    private Object agency(String id, Backend.Request r) {
        JSONObject byMerchant = new JSONObject(true);
        for (Object o : list("agency_orders", id)) {
            JSONObject order = (JSONObject) o;
            JSONObject m = byMerchant.getJSONObject(order.getString("merchant_id"));
            if (m == null) {
                m = obj("team_name", order.getString("team_name"));
                m.put("merchant_name", order.getString("merchant_name"));
                m.put("order_total", "0");
                byMerchant.put(order.getString("merchant_id"), m);
            }
            m.put("order_total", new BigDecimal(m.getString("order_total")).add(order.getBigDecimal("money")).toPlainString());
        }
        return Backend.ok(byMerchant);
    }

    /** The courier's daily figures (a day is "days_ago" days before today) summed over the range. */
    private Object orderStat(String id, Backend.Request r) {
        Map<String, BigDecimal> sum = new LinkedHashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
        for (Object o : list("order_stats", id)) {
            JSONObject d = (JSONObject) o;
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -d.getIntValue("days_ago"));
            long date = time(day.format(c.getTime()) + " 00:00:00");
            if (date < time(r.param("start_date") + " 00:00:00") || date > time(r.param("end_date") + " 00:00:00")) {
                continue;
            }
            for (String key : d.keySet()) {
                sum.merge(key, d.getBigDecimal(key), BigDecimal::add);
            }
        }
        JSONObject data = new JSONObject(true);
        String[][] modes = {
                {"transfer_mode", "merchant_to_station", "merchant_to_customer", "station_to_station", "station_to_customer"},
                {"normal_mode", "order_count", "pay_fees", "agency_money", "agency_customer_fee", "ontime_order_count", "overtime_order_count"},
                {"scan_mode", "scan_order_total", "repeal_order_total", "transfer_order_total", "over_order_total"},
                {"focus_mode", "accept_count", "finish_count"}};
        for (String[] mode : modes) {
            JSONObject m = new JSONObject(true);
            for (int i = 1; i < mode.length; i++) {
                m.put(mode[i], sum.getOrDefault(mode[i], BigDecimal.ZERO).toPlainString());
            }
            data.put(mode[0], m);
        }
        int count = sum.getOrDefault("order_count", BigDecimal.ZERO).intValue();
        int minutes = sum.getOrDefault("minutes", BigDecimal.ZERO).intValue();
        int ontime = sum.getOrDefault("ontime_order_count", BigDecimal.ZERO).intValue();
        JSONObject normal = data.getJSONObject("normal_mode");
        normal.put("total_times", minutes + "分钟");
        normal.put("average_times", (count == 0 ? 0 : minutes / count) + "分钟");
        normal.put("ontime_scale", String.valueOf(count == 0 ? 0 : ontime * 100 / count));
        return Backend.ok(data);
    }
}
