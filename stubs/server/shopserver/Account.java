// Stand-in for the shop's back end (for tests and the app's start): members (log in, SMS codes, register, store details, passwords, profile).
package shopserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Member states: "0" registered without store details, "1" approved, "2" store details refused
 * (statusreason says why). Store details are approved at once: there is no back office here.
 * SMS has no gateway: each code "sent" is written to the log and kept in the sms table.
 */
public final class Account {

    private static final Random RANDOM = new Random();

    private Account() {
    }

    /** Member/login {m_account, m_password}. */
    public static Map<String, Object> Member_login(Req q) {
        Map<String, Object> m = Db.find("members", "m_account", q.p("m_account"));
        if (m == null || !q.p("m_password").equals(m.get("m_password"))) {
            return Reply.error("账号或密码错误");
        }
        if ("2".equals(m.get("status"))) {
            return Reply.error("门店信息审核未通过，请修改后重新提交", member(m));
        }
        if ("0".equals(m.get("status"))) {
            return Reply.error("请先完善门店信息", member(m));
        }
        return Reply.ok("登录成功", member(m));
    }

    /** Member/send_verify {phone, type}: register, forget_passwd. Every answer has data (the app reads it). */
    public static Map<String, Object> Member_send_verify(Req q) {
        String phone = q.p("phone");
        String type = q.p("type");
        if (!phone.matches("1\\d{10}")) {
            return Reply.error("手机号格式不正确", "");
        }
        boolean registered = Db.find("members", "m_account", phone) != null;
        if ("register".equals(type) && registered) {
            return Reply.error("该手机号已注册", "");
        }
        if (!"register".equals(type) && !registered) {
            return Reply.error("该手机号未注册", "");
        }
        sendSms(phone, type);
        return Reply.ok("验证码已发送", "");
    }

    /** Member/register {m_account, m_password, re_password, verify}. */
    public static Map<String, Object> Member_register(Req q) {
        String phone = q.p("m_account");
        if (Db.find("members", "m_account", phone) != null) {
            return Reply.error("该手机号已注册");
        }
        String passwordError = checkPasswords(q);
        if (passwordError != null) {
            return Reply.error(passwordError);
        }
        Map<String, Object> sms = sms(phone, "register");
        if (sms == null || !q.p("verify").equals(sms.get("code"))) {
            return Reply.error("验证码错误");
        }
        Db.rows("sms").remove(sms);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("m_id", Db.nextId("members", "m_id"));
        m.put("m_account", phone);
        m.put("m_password", q.p("m_password"));
        m.put("m_nickname", phone.substring(0, 3) + "****" + phone.substring(7));
        m.put("m_head", "");
        m.put("balance", "0.00");
        m.put("member_role", "");
        m.put("store_name", "");
        m.put("juridical_person_name", "");
        m.put("business_licence", "");
        m.put("store_address", "");
        m.put("status", "0");
        m.put("statusreason", "");
        m.put("ctime", now());
        Db.rows("members").add(m);
        return Reply.ok("注册成功", member(m));
    }

    /**
     * Member/register_info_add {m_account, store_name, juridical_person_name, business_licence,
     * store_address, roleId (1 large, 2 small/medium, 3 personal buyer), statusReason}.
     */
    public static Map<String, Object> Member_register_info_add(Req q) {
        Map<String, Object> m = Db.find("members", "m_account", q.p("m_account"));
        if (m == null) {
            return Reply.error("账号不存在");
        }
        String role = q.p("roleId");
        String[] required;
        if ("1".equals(role)) {
            required = new String[]{"store_name", "juridical_person_name", "business_licence", "store_address"};
        } else if ("2".equals(role)) {
            required = new String[]{"store_name", "juridical_person_name", "store_address"};
        } else if ("3".equals(role)) {
            required = new String[]{"store_address"};
        } else {
            return Reply.error("请选择采购商角色");
        }
        for (String key : required) {
            if (q.p(key).trim().isEmpty()) {
                return Reply.error("请完善必填信息");
            }
        }
        for (String key : new String[]{"store_name", "juridical_person_name", "business_licence", "store_address"}) {
            m.put(key, q.p(key).trim());
        }
        m.put("member_role", role);
        m.put("status", "1");
        m.put("statusreason", "");
        return Reply.ok("提交成功，请登录", member(m));
    }

    /** Member/reset_passwd_step1 {phone, verify} -> data.m_id; the code then allows step 2 once. */
    public static Map<String, Object> Member_reset_passwd_step1(Req q) {
        Map<String, Object> m = Db.find("members", "m_account", q.p("phone"));
        if (m == null) {
            return Reply.error("该手机号未注册");
        }
        Map<String, Object> sms = sms(q.p("phone"), "forget_passwd");
        if (sms == null || !q.p("verify").equals(sms.get("code"))) {
            return Reply.error("验证码错误");
        }
        sms.put("verified", "1");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("m_id", m.get("m_id"));
        return Reply.ok("验证成功", data);
    }

    /** Member/reset_passwd_step2 {m_id, m_password, re_password}, after step 1. */
    public static Map<String, Object> Member_reset_passwd_step2(Req q) {
        Map<String, Object> m = Db.find("members", "m_id", q.p("m_id"));
        Map<String, Object> sms = m == null ? null : sms(String.valueOf(m.get("m_account")), "forget_passwd");
        if (sms == null || !"1".equals(sms.get("verified"))) {
            return Reply.error("请先验证手机号");
        }
        return setPassword(q, m, sms);
    }

    /** Member/modify_passwd_step1 {m_id}: sends a code to the member's phone and hands it to the app (data.code). */
    public static Map<String, Object> Member_modify_passwd_step1(Req q) {
        Map<String, Object> m = Db.find("members", "m_id", q.p("m_id"));
        if (m == null) {
            return Reply.error("用户不存在");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("code", sendSms(String.valueOf(m.get("m_account")), "modify_passwd"));
        return Reply.ok("验证码已发送", data);
    }

    /** Member/modify_passwd_step2 {m_id, m_password, re_password}. */
    public static Map<String, Object> Member_modify_passwd_step2(Req q) {
        Map<String, Object> m = Db.find("members", "m_id", q.p("m_id"));
        if (m == null) {
            return Reply.error("用户不存在");
        }
        return setPassword(q, m, sms(String.valueOf(m.get("m_account")), "modify_passwd"));
    }

    /** Member/user_base_data {m_id}: profile, balance and the counts of the member's orders awaiting pay, receipt and review. */
    public static Map<String, Object> Member_user_base_data(Req q) {
        Map<String, Object> m = Db.find("members", "m_id", q.p("m_id"));
        if (m == null) {
            return Reply.error("用户不存在");
        }
        Map<String, Object> data = member(m);
        // the 待付款 tab lists big orders, the other tabs the merchants' (small) orders
        data.put("wait_pay_count", count("big_orders", m, "1"));
        data.put("wait_receipt_count", count("orders", m, "3"));
        data.put("wait_appraise_count", count("orders", m, "4"));
        return Reply.ok(data);
    }

    /** Member/edit_base_data: form {m_id, m_nickname} or multipart {m_id, file m_head}. */
    public static Map<String, Object> Member_edit_base_data(Req q) {
        Map<String, Object> m = Db.find("members", "m_id", q.p("m_id"));
        if (m == null) {
            return Reply.error("用户不存在");
        }
        byte[] head = q.files.get("m_head");
        String nickname = q.p("m_nickname").trim();
        if ((head == null || head.length == 0) && nickname.isEmpty()) {
            return Reply.error("没有要修改的资料");
        }
        if (head != null && head.length > 0) {
            m.put("m_head", Db.saveUpload(q.fileNames.get("m_head"), head));
        }
        if (!nickname.isEmpty()) {
            m.put("m_nickname", nickname);
        }
        return Reply.ok("修改成功", member(m));
    }

    private static Map<String, Object> setPassword(Req q, Map<String, Object> m, Map<String, Object> sms) {
        String error = checkPasswords(q);
        if (error != null) {
            return Reply.error(error);
        }
        m.put("m_password", q.p("m_password"));
        if (sms != null) {
            Db.rows("sms").remove(sms);
        }
        return Reply.ok("修改成功", new LinkedHashMap<String, Object>());
    }

    private static String checkPasswords(Req q) {
        if (q.p("m_password").isEmpty()) {
            return "请输入密码";
        }
        if (!q.p("m_password").equals(q.p("re_password"))) {
            return "两次输入的密码不一致";
        }
        return null;
    }

    /** "Sends" a new code: the log shows it, the sms table keeps it (replacing an older one of the same type). */
    private static String sendSms(String phone, String type) {
        Map<String, Object> old = sms(phone, type);
        if (old != null) {
            Db.rows("sms").remove(old);
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("phone", phone);
        row.put("type", type);
        row.put("code", code);
        row.put("verified", "0");
        row.put("ctime", now());
        Db.rows("sms").add(row);
        System.out.println("[shop] SMS to " + phone + " (" + type + "): 验证码 " + code);
        return code;
    }

    private static Map<String, Object> sms(String phone, String type) {
        for (Map<String, Object> row : Db.where("sms", "phone", phone)) {
            if (type.equals(row.get("type"))) {
                return row;
            }
        }
        return null;
    }

    private static String count(String table, Map<String, Object> m, String state) {
        int n = 0;
        List<Map<String, Object>> rows = Db.where(table, "m_id", m.get("m_id"));
        for (Map<String, Object> row : rows) {
            if (state.equals(String.valueOf(row.get("order_state")))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    private static Map<String, Object> member(Map<String, Object> m) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"m_id", "m_account", "m_nickname", "m_head", "balance", "member_role",
                "store_name", "juridical_person_name", "business_licence", "store_address", "statusreason"}) {
            data.put(key, m.get(key) == null ? "" : String.valueOf(m.get(key)));
        }
        return data;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
