/*
 * Stand-in MS requests of the funds screens (a stand-in for the firm's management server, which can't be had):
 * bank signing (-123) and unsigning (-121), deposit and withdrawal requests (-119, posted to /pay/pos and
 * /kftpay/pay_to_bank_account), the funds history (-111), and the deposit page the funds hub opens with GET
 * /pay/pos. Sign state is kept on the stand-in Exchange's traders (MsAccount answers -124 from it); accepted
 * requests move the funds through the stand-in Trading, so the TS funds answer (16) and the funds-flow report
 * (87) show them.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class MsFunds {

    /** InoutHistory State: 4 done (requests are settled at once). */
    static final int STATE_DONE = 4;

    private final StandIns s;
    private final Exchange ex;
    private final Trading trading;
    private int nextSerial = 1;

    private MsFunds(StandIns s) {
        this.s = s;
        this.ex = s.exchange;
        this.trading = s.ts.trading;
    }

    static void register(StandIns s) {
        MsFunds f = new MsFunds(s);
        MsStandIn ms = s.ms;
        ms.on(0x85, (req, form) -> f.sign(req));
        ms.on(0x87, (req, form) -> f.unsign(req));
        ms.on(0x89, (req, form) -> f.request(req));
        ms.on(0x91, (req, form) -> f.history(req));
        ms.page("/pay/pos", (req, q) -> f.depositPage(q));
    }

    // ---- signing

    /** -123: signs the bank account of the request; allowed when unsigned or after a refused signing. */
    private Object sign(JSONObject req) throws JSONException {
        Exchange.Trader t = ex.tradersById.get(req.optLong("Trader"));
        if (t == null) return err("交易账号不存在");
        String bank = req.optString("Bank_code").trim(), noId = req.optString("No_id").trim(),
                accountNo = req.optString("Account_no").trim(), accountName = req.optString("Account_name").trim(),
                accountOpen = req.optString("Account_open").trim();
        if (bankName(bank) == null) return err("请选择银行");
        if (noId.isEmpty()) return err("请输入证件号码");
        if (!accountNo.matches("\\d{12,19}")) return err("银行账号不正确");
        if (accountName.isEmpty()) return err("请输入银行户名");
        if (accountOpen.isEmpty()) return err("请输入开户行");
        synchronized (t) {
            if (signed(t)) return err("已签约银行账户，请先解约");
            if (t.signState == 1) return err("签约/解约处理中");
            String now = now();
            t.sign = new JSONObject().put("Bank_code", bank).put("No_type", req.optInt("No_type"))
                    .put("No_id", noId).put("Account_no", accountNo).put("Account_name", accountName)
                    .put("Account_open", accountOpen).put("Account_type", req.optInt("Account_type"))
                    .put("Description", req.optString("Description")).put("Reason", req.optString("Reason"))
                    .put("Apply_for_time", now).put("Sign_time", now);
            t.signType = 1;
            t.signState = 0;
        }
        return succ("签约成功");
    }

    /** -121: unsigns after checking the funds password. */
    private Object unsign(JSONObject req) throws JSONException {
        Exchange.Trader t = ex.tradersById.get(req.optLong("Trader"));
        if (t == null) return err("交易账号不存在");
        synchronized (t) {
            if (!signed(t)) return err(t.signState == 1 ? "签约/解约处理中" : "尚未签约银行账户");
            if (!fundsPassword(t, req.optString("Nickpwd"))) return err("资金密码错误");
            t.sign.put("Reason", req.optString("Reason")).put("Sign_time", now());
            t.signType = 0;
            t.signState = 0;
        }
        return succ("解约成功");
    }

    /** Signed: signing done (1, 0) or unsigning refused (0, 2), as the account hub routes them. */
    static boolean signed(Exchange.Trader t) {
        return (t.signType == 1 && t.signState == 0) || (t.signType == 0 && t.signState == 2);
    }

    // ---- funds requests

    /** -119: In_or_out 0 a deposit, 1 a withdrawal, from and to the signed bank account. */
    private Object request(JSONObject req) throws JSONException {
        Exchange.Trader t = ex.tradersById.get(req.optLong("Trader"));
        if (t == null) return err("交易账号不存在");
        int inOut = req.optInt("In_or_out", -1);
        if (inOut != 0 && inOut != 1) return err("出入金类型错误");
        if (!signed(t)) return err("尚未签约银行账户");
        if (!req.optString("Bank_name").equals(t.sign.optString("Bank_code"))
                || !req.optString("Account_no").equals(t.sign.optString("Account_no"))) {
            return err("银行账户与签约账户不符");
        }
        if (!fundsPassword(t, req.optString("Nickpwd"))) return err("资金密码错误");
        String refused = move(t, req.optLong("Amount"), inOut == 0, req.optString("Description"));
        if (refused != null) return err(refused);
        return succ(inOut == 0 ? "入金成功" : "出金成功");
    }

    /** Checks the amount and moves it; returns why it was refused, or null. */
    private String move(Exchange.Trader t, long amount, boolean in, String description) throws JSONException {
        if (amount <= 0) return "金额只能大于0";
        synchronized (trading) {
            if (!in && amount > trading.funds(trading.book(t)).canOut) return "出金金额超过可出资金";
            trading.inOut(t, amount, in);
            t.inOut.add(new JSONObject().put("Serial", String.format("%d%06d", s.market.today, nextSerial++))
                    .put("Serial_time", now()).put("Date", s.market.today).put("Amount", amount)
                    .put("In_or_out", in ? 0 : 1).put("State", STATE_DONE).put("Trader", t.id)
                    .put("Bank_name", t.sign.optString("Bank_code")).put("Account_no", t.sign.optString("Account_no"))
                    .put("Description", description.isEmpty() ? (in ? "入金" : "出金") : description));
        }
        return null;
    }

    /** -111: the trader's requests between BeginTime and EndTime ("y-M-d"), newest first, one page. */
    private Object history(JSONObject req) throws JSONException {
        Exchange.Trader t = ex.tradersById.get(req.optLong("Deal_num"));
        if (t == null) return err("交易账号不存在");
        int from = date(req.optString("BeginTime")), to = date(req.optString("EndTime"));
        if (to == 0) to = Integer.MAX_VALUE;
        // Inout_type 0 all, 1 deposits, 2 withdrawals
        int type = req.optInt("Inout_type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : t.inOut) {
            int d = r.getInt("Date");
            if (d < from || d > to || (type != 0 && r.getInt("In_or_out") != type - 1)) continue;
            rows.add(r);
        }
        Collections.reverse(rows);
        int index = Math.max(1, req.optInt("PageIndex", 1)), size = req.optInt("PageSize", 10);
        List<JSONObject> page = rows;
        if (size > 0) {
            int first = Math.min(rows.size(), (index - 1) * size);
            page = rows.subList(first, Math.min(rows.size(), first + size));
        }
        return new JSONObject().put("InoutHistory", new JSONArray(page)).put("Page", new JSONObject()
                .put("PageIndex", index).put("PageSize", size).put("TotalCount", rows.size()));
    }

    /** A y-M-d date (the date picker's text) as YYYYMMDD; 0 for none. */
    static int date(String text) {
        String[] p = text.trim().split("-");
        try {
            return p.length == 3 ? Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2])
                    : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the deposit page (GET /pay/pos; the form is sent back by GET)

    private Object depositPage(Map<String, String> q) throws JSONException {
        String user = q.getOrDefault("user", "").trim(), amountText = q.getOrDefault("amount", "").trim();
        String error = null;
        if (q.containsKey("user")) {
            Exchange.Trader t = ex.traders.get(user);
            long amount = amount(amountText);
            if (t == null) error = "登录名不存在";
            else if (!signed(t)) error = "尚未签约银行账户";
            else if (!Arrays.equals(Exchange.token(q.getOrDefault("pwd", "")), Exchange.token(t.fundsPassword))) {
                error = "资金密码错误";
            } else if (amount <= 0) error = "请输入正确的金额";
            else if ((error = move(t, amount, true, "网银入金")) == null) {
                return page("在线入金", "<p>入金成功：" + esc(amountText) + " 元已转入交易账号 " + t.id + "</p>"
                        + "<p>银行账户：" + esc(bankName(t.sign.optString("Bank_code"))) + " "
                        + esc(t.sign.optString("Account_no")) + "</p>");
            }
        }
        return page("在线入金", (error == null ? "" : "<p style=\"color:red\">" + esc(error) + "</p>")
                + "<p>资金从签约银行账户转入交易账号。</p><form method=\"get\" action=\"/pay/pos\">"
                + "<p>登录名 <input name=\"user\" value=\"" + esc(user) + "\"></p>"
                + "<p>资金密码 <input type=\"password\" name=\"pwd\"></p>"
                + "<p>金额（元） <input name=\"amount\" value=\"" + esc(amountText) + "\"></p>"
                + "<p><input type=\"submit\" value=\"入金\"></p></form>");
    }

    /** Yuan text with at most two decimals as 1/1000 yuan; 0 when not such a number. */
    static long amount(String yuan) {
        if (!yuan.matches("\\d{1,10}(\\.\\d{1,2})?")) return 0;
        return new BigDecimal(yuan).movePointRight(3).longValue();
    }

    // ---- helpers

    /** The funds password token the app sends: b64(AES(md5mid16)). */
    static boolean fundsPassword(Exchange.Trader t, String b64) {
        try {
            return Arrays.equals(Base64.getMimeDecoder().decode(b64), Exchange.token(t.fundsPassword));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static String bankName(String code) {
        for (String[] b : MsAccount.BANKS) if (b[0].equals(code)) return b[1];
        return null;
    }

    static JSONObject err(String msg) throws JSONException {
        return new JSONObject().put("ErrMsg", msg);
    }

    static JSONObject succ(String msg) throws JSONException {
        return new JSONObject().put("SuccMsg", msg);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
