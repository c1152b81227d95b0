// Stand-in for the shop's back end (for tests and the app's start): delivery addresses, recharge orders and withdrawals.
package shopserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * In-memory handlers for delivery addresses, recharge orders and withdrawals, each taking a Req
 * and answering with a Reply map. All state lives in the Db tables "addresses", "recharges", "sms"
 * and "withdrawals", and members' balances are read from "members". A recharge is stored unpaid
 * with status "0", and the Alipay and WeChat handlers serve it only while it stays "0". Nothing in
 * this class moves a recharge to paid. A withdrawal takes the money from the member's balance at
 * once and records a pending row.
 */
public final class Wallet {

    private static final Random RANDOM = new Random();

    private Wallet() {
    }

    /** Address/address_list {m_id}: the member's addresses {address_id, consignee, mobile, address, is_default}. */
    public static Map<String, Object> Address_address_list(Req q) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : Db.where("addresses", "m_id", q.p("m_id"))) {
            list.add(Db.pick(a, "address_id", "consignee", "mobile", "address", "is_default"));
        }
        return Reply.ok(list);
    }

    /** Address/add_address {m_id, consignee, mobile, address}: the member's first address becomes the default. */
    public static Map<String, Object> Address_add_address(Req q) {
        if (Db.find("members", "m_id", q.p("m_id")) == null) {
            return Reply.error("请先登录");
        }
        if (q.p("consignee").trim().isEmpty() || q.p("mobile").trim().isEmpty() || q.p("address").trim().isEmpty()) {
            return Reply.error("请填写完整的收货信息");
        }
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("address_id", Db.nextId("addresses", "address_id"));
        a.put("m_id", q.p("m_id"));
        a.put("consignee", q.p("consignee").trim());
        a.put("mobile", q.p("mobile").trim());
        a.put("address", q.p("address").trim());
        a.put("is_default", Db.where("addresses", "m_id", q.p("m_id")).isEmpty() ? "1" : "0");
        Db.rows("addresses").add(a);
        return Reply.ok("添加成功", a.get("address_id"));
    }

    /** Address/edit_address {address_id, consignee, mobile, address}. */
    public static Map<String, Object> Address_edit_address(Req q) {
        Map<String, Object> a = Db.find("addresses", "address_id", q.p("address_id"));
        if (a == null) {
            return Reply.error("地址不存在");
        }
        if (q.p("consignee").trim().isEmpty() || q.p("mobile").trim().isEmpty() || q.p("address").trim().isEmpty()) {
            return Reply.error("请填写完整的收货信息");
        }
        a.put("consignee", q.p("consignee").trim());
        a.put("mobile", q.p("mobile").trim());
        a.put("address", q.p("address").trim());
        return Reply.ok("修改成功", a.get("address_id"));
    }

    /** Address/set_default_address {m_id, address_id}: this one "1", the member's others "0". */
    public static Map<String, Object> Address_set_default_address(Req q) {
        Map<String, Object> a = Db.find("addresses", "address_id", q.p("address_id"));
        if (a == null || !q.p("m_id").equals(a.get("m_id"))) {
            return Reply.error("地址不存在");
        }
        for (Map<String, Object> other : Db.where("addresses", "m_id", q.p("m_id"))) {
            other.put("is_default", "0");
        }
        a.put("is_default", "1");
        return Reply.ok("设置成功", a.get("address_id"));
    }

    /** Address/delete_address {address_id}. */
    public static Map<String, Object> Address_delete_address(Req q) {
        Iterator<Map<String, Object>> it = Db.rows("addresses").iterator();
        while (it.hasNext()) {
            if (q.p("address_id").equals(String.valueOf(it.next().get("address_id")))) {
                it.remove();
                return Reply.ok("删除成功", q.p("address_id"));
            }
        }
        return Reply.error("地址不存在");
    }

    /** Recharge/add_recharge {m_id, money, recharge_type (2 Alipay, 3 WeChat)}: an unpaid recharge; data = recharge_sn. */
    public static Map<String, Object> Recharge_add_recharge(Req q) {
        if (Db.find("members", "m_id", q.p("m_id")) == null) {
            return Reply.error("请先登录");
        }
        BigDecimal money = money(q.p("money"));
        if (money == null || money.signum() <= 0) {
            return Reply.error("请输入正确金额");
        }
        if (!"2".equals(q.p("recharge_type")) && !"3".equals(q.p("recharge_type"))) {
            return Reply.error("请选择充值方式");
        }
        String id = Db.nextId("recharges", "recharge_id");
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("recharge_id", id);
        r.put("recharge_sn", "R" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Long.parseLong(id)));
        r.put("m_id", q.p("m_id"));
        r.put("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.put("recharge_type", q.p("recharge_type"));
        r.put("status", "0");
        r.put("ctime", now());
        Db.rows("recharges").add(r);
        return Reply.ok("充值单已生成", r.get("recharge_sn"));
    }

    /** Recharge/alipay_pay {recharge_sn}: what the Alipay SDK is handed {recharge_sn, subject, body, total_fee, notify_url}. */
    public static Map<String, Object> Recharge_alipay_pay(Req q) {
        Map<String, Object> r = Db.find("recharges", "recharge_sn", q.p("recharge_sn"));
        if (r == null || !"0".equals(r.get("status"))) {
            return Reply.error(r == null ? "充值单不存在" : "该充值单已支付");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("recharge_sn", r.get("recharge_sn"));
        data.put("subject", "账户充值");
        data.put("body", "账户余额充值" + r.get("money") + "元");
        data.put("total_fee", r.get("money"));
        data.put("notify_url", "http://app.shop-service.example/index.php/Api/Recharge/alipay_notify");
        return Reply.ok(data);
    }

    /** Recharge/wxchat_pay {recharge_sn}: the WeChat pay request {appid, partnerid, prepayid, noncestr, timestamp, package, sign}. */
    public static Map<String, Object> Recharge_wxchat_pay(Req q) {
        Map<String, Object> r = Db.find("recharges", "recharge_sn", q.p("recharge_sn"));
        if (r == null || !"0".equals(r.get("status"))) {
            return Reply.error(r == null ? "充值单不存在" : "该充值单已支付");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("appid", "wx0000000000000000");
        data.put("partnerid", "1900000000");
        data.put("prepayid", "wx" + r.get("recharge_sn"));
        data.put("noncestr", Long.toHexString(RANDOM.nextLong()));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("package", "Sign=WXPay");
        // The sign is an uppercase MD5 of the map's toString text, with no merchant key. WeChat
        // Pay instead signs the parameters sorted by name, joined as key=value pairs, with the
        // merchant key appended, so this sign would not pass WeChat's check.
        data.put("sign", md5(data.toString()));
        return Reply.ok(data);
    }

    /** Member/withdraw_validate {m_id}: a new code "sent" to the member's phone (written to the log), kept and answered as data.code. */
    public static Map<String, Object> Member_withdraw_validate(Req q) {
        Map<String, Object> m = Db.find("members", "m_id", q.p("m_id"));
        if (m == null) {
            return Reply.error("请先登录");
        }
        for (Map<String, Object> old : Db.where("sms", "phone", m.get("m_account"))) {
            if ("withdraw".equals(old.get("type"))) {
                Db.rows("sms").remove(old);
            }
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        Map<String, Object> sms = new LinkedHashMap<String, Object>();
        sms.put("phone", m.get("m_account"));
        sms.put("type", "withdraw");
        sms.put("code", code);
        sms.put("verified", "0");
        sms.put("ctime", now());
        Db.rows("sms").add(sms);
        System.out.println("[shop] SMS to " + m.get("m_account") + " (withdraw): 验证码 " + code);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("code", code);
        return Reply.ok("验证码已发送", data);
    }

    /** Member/withdraw {m_id, m_name, account_type, account, money}: takes the money from the balance; refused above it. */
    public static Map<String, Object> Member_withdraw(Req q) {
        Map<String, Object> m = Db.find("members", "m_id", q.p("m_id"));
        if (m == null) {
            return Reply.error("请先登录");
        }
        BigDecimal money = money(q.p("money"));
        if (money == null || money.signum() <= 0) {
            return Reply.error("请输入正确金额");
        }
        if (q.p("account").trim().isEmpty() || q.p("m_name").trim().isEmpty()) {
            return Reply.error("请填写提现账号和姓名");
        }
        BigDecimal balance = money(String.valueOf(m.get("balance")));
        if (balance == null || money.compareTo(balance) > 0) {
            return Reply.error("余额不足");
        }
        m.put("balance", balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
        Map<String, Object> w = new LinkedHashMap<String, Object>();
        w.put("withdraw_id", Db.nextId("withdrawals", "withdraw_id"));
        w.put("m_id", q.p("m_id"));
        w.put("m_name", q.p("m_name").trim());
        w.put("account_type", q.p("account_type"));
        w.put("account", q.p("account").trim());
        w.put("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        w.put("status", "0");
        w.put("ctime", now());
        Db.rows("withdrawals").add(w);
        return Reply.ok("提现申请成功", w.get("withdraw_id"));
    }

    /** The amount, or null when the text is not a number. */
    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
