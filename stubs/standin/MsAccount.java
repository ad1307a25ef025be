/*
 * Stand-in MS requests of the login, registration and account screens (a stand-in for the firm's management server,
 * which can't be had): login check (2), profile (-91) and its update (27), bank list (37), demo profile and real
 * registration (26), login-name check (31), member firms (-110), SMS codes (/sendsms, /verifycode), password
 * changes (32), signing state (-124), feedback (-109), and the pages for web registration (/hk/register), the
 * account update the login sends to (/hk/update), the agreement (/app/agreement), the app update (/app/update) and
 * the package it links to (/app/update.apk).
 * Everything is read from and kept in the stand-in Exchange's traders.
 */
package standin;

import com.daldanix.utils.Aes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MsAccount {

    /** Bank code and name; the profile's Bank_name and the signing's Bank_code hold the code. */
    static final String[][] BANKS = {
            {"ICBC", "中国工商银行"}, {"ABC", "中国农业银行"}, {"BOC", "中国银行"},
            {"CCB", "中国建设银行"}, {"BCM", "交通银行"}, {"CMB", "招商银行"}};
    /** Member firms: Firmid, login code (Nickname), name (Username). */
    static final Object[][] FIRMS = {{1, "hq", "总公司"}, {2, "sh", "上海会员单位"}, {3, "sz", "深圳会员单位"}};

    private static final String[] PROFILE_INTS = {"Is_login_ib", "Is_recycle", "Max_count", "Ib_no", "Firmid",
            "Max_open", "Group_id", "Strategy", "Is_limit_ip", "Gender", "Id", "Is_deal", "Id_type", "Account_type"};
    private static final String[] PROFILE_STRINGS = {"Ip", "Phone", "Deal_name", "Create_time", "Creater", "Id_no",
            "Bank_no", "Msn", "Nickname", "Del_operator", "Mobile", "Firm", "Birth_month", "Country", "Qq", "Email",
            "Bank_address", "Account_name", "Username", "Address", "Bank_name", "Del_time", "Del_operator_ip",
            "Nickpwd", "Postcode", "Description"};
    /** What the profile screen may change (MS 27). */
    private static final String[] EDITABLE = {"Bank_no", "Bank_address", "Address", "Phone", "Email", "Postcode"};
    private static final String[] SIGN_INTS = {"Sign_from", "No_type", "Account_type"};
    private static final String[] SIGN_STRINGS = {"Ip", "Description", "Account_name", "Apply_for_time", "Nickname",
            "Username", "Account_open", "No_id", "Sign_time", "Reason", "Account_no", "Bank_code"};

    private final StandIns s;
    private final Exchange ex;
    /** The SMS code last sent to each phone. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Codes the app has verified, with their phone, until a registration uses one. */
    private final Map<String, String> verified = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private MsAccount(StandIns s) {
        this.s = s;
        this.ex = s.exchange;
    }

    static void register(StandIns s) {
        MsAccount a = new MsAccount(s);
        MsStandIn ms = s.ms;
        ms.on(2, (req, form) -> a.login(req));
        ms.on(0xA5, (req, form) -> a.profileOf(req));
        ms.on(0x25, (req, form) -> banks());
        ms.on(26, (req, form) -> req.optInt("Sys_type") == 1 ? a.demoProfile(req) : a.registerTrader(req));
        ms.on(0x1F, (req, form) -> a.checkName(req));
        ms.on(0x92, (req, form) -> firms());
        ms.on(0x1B, (req, form) -> a.updateProfile(req));
        ms.on(0x20, (req, form) -> a.changePassword(req));
        ms.on(0x84, (req, form) -> a.signState(req));
        ms.on(0x93, (req, form) -> a.feedback(req));
        ms.onPlain("/sendsms", (req, form) -> a.sendSms(form.getOrDefault("phone", "")));
        ms.onPlain("/verifycode", (req, form) -> a.verifyCode(form.getOrDefault("phone", ""), form.getOrDefault("code", "")));
        ms.page("/hk/register", (req, q) -> a.webRegister(q));
        ms.page("/hk/update", (req, q) -> a.webUpdate(q));
        ms.page("/app/agreement", (req, q) -> page("注册协议", "<p>一、用户应如实填写开户资料，并妥善保管登录密码与资金密码。</p>"
                + "<p>二、贵金属交易存在价格波动风险，用户应自行承担交易结果。</p>"
                + "<p>三、出入金须通过本人签约的银行账户办理。</p>"));
        ms.page("/app/update", (req, q) -> page("版本更新", "<p>最新版本：" + esc(MsMarket.otaVersion) + "</p><p><a href=\""
                + ms.base() + "/app/update.apk\">下载安装包</a></p>"));
        ms.page("/app/update.apk", (req, q) -> apk());
    }

    /** The trader's profile with every key of MS -91, filled with its defaults the first time. */
    static JSONObject profile(Exchange.Trader t) throws JSONException {
        JSONObject p = t.profile;
        synchronized (p) {
            if (!p.has("Traderid")) {
                for (String k : PROFILE_INTS) p.put(k, 0);
                for (String k : PROFILE_STRINGS) p.put(k, "");
                p.put("Traderid", t.id).put("Id", t.id).put("Nickname", t.user).put("Username", t.user)
                        .put("Firmid", FIRMS[0][0]).put("Firm", FIRMS[0][2]).put("Id_type", 10).put("Country", "中国")
                        .put("Create_time", now()).put("Creater", "system");
            }
            return new JSONObject(p.toString());
        }
    }

    // ---- MS requests

    private Object login(JSONObject req) throws JSONException {
        Exchange.Trader t = ex.traders.get(req.optString("UserName").trim());
        if (t == null || !Arrays.equals(decode(req.optString("Passwd")), Exchange.token(t.password))) {
            return err("用户名或密码错误");
        }
        if (t.mustUpdate) {
            return err("请先完善开户资料").put("UpdateAccountUrl", s.ms.base() + "/hk/update");
        }
        return new JSONObject().put("Traderid", t.id);
    }

    private Object profileOf(JSONObject req) throws JSONException {
        Exchange.Trader t = ex.tradersById.get(req.optLong("Traderid"));
        return t == null ? err("交易账号不存在") : profile(t);
    }

    private static JSONArray banks() throws JSONException {
        JSONArray a = new JSONArray();
        for (String[] b : BANKS) a.put(new JSONObject().put("Bank_code", b[0]).put("Bank_name", b[1]));
        return a;
    }

    private static JSONArray firms() throws JSONException {
        JSONArray a = new JSONArray();
        for (Object[] f : FIRMS) {
            a.put(new JSONObject().put("Firmid", f[0]).put("Nickname", f[1]).put("Username", f[2])
                    .put("Creater", "system").put("Createtime", "2015-01-01 00:00:00"));
        }
        return a;
    }

    /** Sys_type 1: the demo screen asks for the profile of the account the TS just opened. */
    private Object demoProfile(JSONObject req) throws JSONException {
        Exchange.Trader t = ex.tradersById.get(req.optLong("Traderid"));
        if (t == null || !t.user.equals(req.optString("Nickname").trim())) return err("模拟账号不存在");
        return profile(t);
    }

    /** Sys_type 0: a real account from the registration form, after its SMS code was verified. */
    private Object registerTrader(JSONObject req) throws JSONException {
        String name = req.optString("Nickname").trim();
        String code = req.optString("Reg_verify_code").trim();
        String phone = verified.get(code);
        String password = plain(req.optString("Nickpwd"));
        Object[] firm = firm(req.optInt("Firmid"));
        if (name.isEmpty()) return err("请输入登录名");
        if (phone == null) return err("验证码无效，请重新获取");
        if (password == null || password.isEmpty() || password.length() > 16) return err("密码长度必须在1-16位之间");
        if (firm == null) return err("会员单位不存在");
        if (bankName(req.optString("Bank_name")) == null) return err("开户银行不存在");
        Exchange.Trader t;
        synchronized (ex) {
            if (ex.traders.containsKey(name)) return err("该登录名已被注册");
            t = ex.add(name, password);
        }
        verified.remove(code);
        smsCodes.remove(phone, code);
        JSONObject p = t.profile;
        synchronized (p) {
            profile(t);
            for (String k : new String[]{"Email", "Username", "Address", "Qq", "Msn", "Id_no", "Bank_name", "Bank_no",
                    "Account_name", "Bank_address"}) {
                p.put(k, req.optString(k));
            }
            for (String k : new String[]{"Gender", "Id_type", "Account_type", "Ib_no"}) p.put(k, req.optInt(k));
            p.put("Postcode", req.optString("Post_code")).put("Phone", phone).put("Mobile", phone)
                    .put("Firmid", firm[0]).put("Firm", firm[2]);
        }
        return succ("注册成功，交易账号：" + t.id + "，请用登录名 " + name + " 登录");
    }

    private Object checkName(JSONObject req) throws JSONException {
        String name = req.optString("Nickname").trim();
        if (name.isEmpty()) return err("请输入登录名");
        return ex.traders.containsKey(name) ? err("该登录名已被注册") : succ("该登录名可以使用");
    }

    private Object updateProfile(JSONObject req) throws JSONException {
        Exchange.Trader t = ex.tradersById.get(req.optLong("Traderid"));
        if (t == null) return err("交易账号不存在");
        if (req.optString("Phone").trim().isEmpty()) return err("请输入电话号码");
        JSONObject p = t.profile;
        synchronized (p) {
            profile(t);
            for (String k : EDITABLE) p.put(k, req.optString(k));
        }
        return new JSONObject().put("Traderid", t.id).put("SuccMsg", "信息修改成功");
    }

    /** OptType 0 the login password, 1 the funds password; both tokens are b64(AES(md5mid16)). */
    private Object changePassword(JSONObject req) throws JSONException {
        Exchange.Trader t = ex.tradersById.get(req.optLong("Traderid"));
        int type = req.optInt("OptType", -1);
        if (t == null || !t.user.equals(req.optString("Nickname"))) return err("交易账号不存在");
        if (type != 0 && type != 1) return err("操作类型错误");
        if (!Arrays.equals(decode(req.optString("Oldpwd")), Exchange.token(type == 0 ? t.password : t.fundsPassword))) {
            return err("原密码错误");
        }
        String digest = plain(req.optString("Nickpwd"));
        if (digest == null || digest.length() != 16) return err("新密码无效");
        if (type == 0) {
            t.password = Exchange.DIGEST + digest;
        } else {
            t.fundsPassword = Exchange.DIGEST + digest;
        }
        return succ(type == 0 ? "登录密码修改成功" : "资金密码修改成功");
    }

    private Object signState(JSONObject req) throws JSONException {
        Exchange.Trader t = ex.tradersById.get(req.optLong("Trader"));
        if (t == null) return err("交易账号不存在");
        JSONObject r = new JSONObject();
        for (String k : SIGN_INTS) r.put(k, 0);
        for (String k : SIGN_STRINGS) r.put(k, "");
        for (Iterator<String> it = t.sign.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, t.sign.get(k));
        }
        return r.put("Trader", t.id).put("Nickname", t.user).put("Username", profile(t).getString("Username"))
                .put("Sign_type", t.signType).put("Sign_state", t.signState);
    }

    private Object feedback(JSONObject req) throws JSONException {
        String title = req.optString("Msg_title").trim(), content = req.optString("Content").trim();
        if (title.isEmpty() || content.isEmpty()) return err("标题和内容不能为空");
        ex.feedback.add(new JSONObject().put("Msg_title", title).put("Content", content)
                .put("Nickname", req.optString("Nickname")).put("Time", now()));
        return succ("提交成功，感谢您的反馈");
    }

    // ---- SMS: there is no SMS gateway, so the answer carries the code that was "sent"

    private Object sendSms(String phone) throws JSONException {
        if (!phone.matches("1\\d{10}")) return err("电话号码不合法");
        String code;
        synchronized (smsCodes) {
            do {
                code = String.format("%06d", random.nextInt(1_000_000));
            } while (smsCodes.containsValue(code) || verified.containsKey(code));
            smsCodes.put(phone, code);
        }
        return succ("验证码已发送至" + phone + "（模拟短信：" + code + "）");
    }

    private Object verifyCode(String phone, String code) throws JSONException {
        if (!code.trim().equals(smsCodes.get(phone))) return err("验证码错误");
        verified.put(code.trim(), phone);
        return succ("验证通过");
    }

    // ---- pages (forms are sent back by GET)

    private Object webRegister(Map<String, String> q) throws JSONException {
        String user = q.getOrDefault("user", "").trim(), pwd = q.getOrDefault("pwd", ""),
                name = q.getOrDefault("name", "").trim(), phone = q.getOrDefault("phone", "").trim();
        String error = null;
        if (q.containsKey("user")) {
            if (user.isEmpty() || name.isEmpty()) error = "请填写登录名和姓名";
            else if (pwd.isEmpty() || pwd.length() > 16) error = "密码长度必须在1-16位之间";
            else if (!pwd.equals(q.get("pwd2"))) error = "两次密码不一致";
            else if (!phone.matches("1\\d{10}")) error = "电话号码不合法";
            else {
                Exchange.Trader t;
                synchronized (ex) {
                    t = ex.traders.containsKey(user) ? null : ex.add(user, pwd);
                }
                if (t == null) {
                    error = "该登录名已被注册";
                } else {
                    t.mustUpdate = true;
                    JSONObject p = t.profile;
                    synchronized (p) {
                        profile(t);
                        p.put("Username", name).put("Phone", phone).put("Mobile", phone);
                    }
                    return page("开户成功", "<p>交易账号：" + t.id + "，登录名：" + esc(user)
                            + "</p><p>首次登录时请完善身份证与银行资料。</p>");
                }
            }
        }
        return page("开户", (error == null ? "" : "<p style=\"color:red\">" + esc(error) + "</p>")
                + "<form method=\"get\" action=\"/hk/register\">"
                + field("登录名", "user", user) + field("姓名", "name", name) + field("手机号", "phone", phone)
                + "<p>密码 <input type=\"password\" name=\"pwd\"></p><p>确认密码 <input type=\"password\" name=\"pwd2\"></p>"
                + "<p><input type=\"submit\" value=\"提交\"></p></form>");
    }

    /** The page the login opens with ?traderid=login name when the account still lacks ID and bank details. */
    private Object webUpdate(Map<String, String> q) throws JSONException {
        String user = q.getOrDefault("traderid", "").trim();
        Exchange.Trader t = ex.traders.get(user);
        if (t == null) return page("完善资料", "<p>交易账号不存在</p>");
        if (!t.mustUpdate) return page("完善资料", "<p>资料已完整，请返回登录</p>");
        String error = null;
        if (q.containsKey("pwd")) {
            if (!Arrays.equals(Exchange.token(q.get("pwd")), Exchange.token(t.password))) error = "密码错误";
            else if (q.getOrDefault("Id_no", "").trim().isEmpty() || q.getOrDefault("Bank_no", "").trim().isEmpty()
                    || q.getOrDefault("Account_name", "").trim().isEmpty()) error = "请填写证件号、银行卡号和户名";
            else if (bankName(q.getOrDefault("Bank_name", "")) == null) error = "请选择开户银行";
            else {
                JSONObject p = t.profile;
                synchronized (p) {
                    profile(t);
                    for (String k : new String[]{"Id_no", "Bank_name", "Bank_no", "Account_name", "Bank_address"}) {
                        p.put(k, q.getOrDefault(k, "").trim());
                    }
                }
                t.mustUpdate = false;
                return page("完善资料", "<p>资料已更新，请返回登录</p>");
            }
        }
        StringBuilder banks = new StringBuilder("<p>开户银行 <select name=\"Bank_name\">");
        for (String[] b : BANKS) banks.append("<option value=\"").append(b[0]).append("\">").append(b[1]).append("</option>");
        banks.append("</select></p>");
        return page("完善资料", (error == null ? "" : "<p style=\"color:red\">" + esc(error) + "</p>")
                + "<form method=\"get\" action=\"/hk/update\"><input type=\"hidden\" name=\"traderid\" value=\""
                + esc(user) + "\"><p>登录名：" + esc(user) + "</p><p>登录密码 <input type=\"password\" name=\"pwd\"></p>"
                + field("身份证号", "Id_no", q.getOrDefault("Id_no", "")) + banks
                + field("银行卡号", "Bank_no", q.getOrDefault("Bank_no", ""))
                + field("户名", "Account_name", q.getOrDefault("Account_name", ""))
                + field("开户网点", "Bank_address", q.getOrDefault("Bank_address", ""))
                + "<p><input type=\"submit\" value=\"提交\"></p></form>");
    }

    /** The package the update page links to: a zip, as an .apk is, holding the version it brings. */
    private static byte[] apk() throws IOException {
        // The package holds only version.txt, with no manifest, code or signature, so Android's
        // installer would refuse it; only the version text inside carries meaning.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(MsMarket.otaVersion.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---- helpers

    private static JSONObject err(String msg) throws JSONException {
        return new JSONObject().put("ErrMsg", msg);
    }

    private static JSONObject succ(String msg) throws JSONException {
        return new JSONObject().put("SuccMsg", msg);
    }

    /** A Base64 token as sent by the app; nothing for text that is not Base64. */
    private static byte[] decode(String b64) {
        try {
            return Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** The plain text of a b64(AES(text)) value, or null. */
    private static String plain(String b64) {
        try {
            return new String(Aes.decrypt(decode(b64)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Object[] firm(int id) {
        for (Object[] f : FIRMS) if ((Integer) f[0] == id) return f;
        return null;
    }

    private static String bankName(String code) {
        for (String[] b : BANKS) if (b[0].equals(code)) return b[1];
        return null;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String field(String label, String name, String value) {
        return "<p>" + label + " <input name=\"" + name + "\" value=\"" + esc(value) + "\"></p>";
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
