/*
 * Lets the user submit a deposit or a withdrawal for a signed bank account. onCreate first asks
 * the trade request manager for the available balance. The reply handler stores that balance in
 * AppDataSource.keyongAmount. onCreate then binds the views and fills them from the intent's
 * SignAccount and from the bank names cached in the user_info preferences. On submit, submitInfo
 * validates the amount and password, builds a JSON body and posts it to the deposit or withdrawal
 * URL chosen by inOut. Replies pass through INBUtils.parseData before JSON parsing; submitInfo
 * posts showCode to the shared handler before its request, and both network calls post closeCode
 * when they end.
 */
package com.daldanix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.SignAccount;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.ReportRequest;
import com.daldanix.network.entity.TCTraderMoneyAnsw;
import com.daldanix.network.entity.TCTraderMoneyReq;
import com.daldanix.utils.Aes;
import com.daldanix.utils.INBUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入金/出金
 */
public class BullCunquMoneyActivity extends BullBaseActivity implements View.OnClickListener {

    private int apply_from;
    private ImageButton backImgBtn;
    /**
     * Replaced in init by the intent's SignAccount; its Trader, Bank_code, Account_no and
     * Account_name go into the request body.
     */
    SignAccount sa = new SignAccount();

    private TextView tv_name, tv_login_name, tv_account, tv_bank, tv_cardnum, title_text;
    private Button submit_btn, cancel_btn;
    //金额，密码
    private EditText et_money, et_password;
    /**
     * 0 入金 ；其他 出金
     */
    private int inOut;
    /**
     * Labels for the bank chooser in showPopupDia; entry i must match sa.subAccounts entry i,
     * since a click reads both at the same position.
     */
    private String[] banknames;
    /**
     * Position last picked in the bank chooser.
     */
    private int select_index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_cunqu_money);
        currentActivity = this;
        AppAplication.addActivity(this);
        // requeryData only sends a request and installs a reply handler, so it needs no views;
        // init must follow initView because it writes into the TextViews found there.
        requeryData();
        initView();
        init();
    }

    @Override
    public void initView() {
        backImgBtn = (ImageButton) findViewById(R.id.action_back);
        title_text = (TextView) findViewById(R.id.title_text);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_login_name = (TextView) findViewById(R.id.tv_login_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_cardnum = (TextView) findViewById(R.id.tv_cardnum);

        et_money = (EditText) findViewById(R.id.et_money);
        et_password = (EditText) findViewById(R.id.et_password);

        submit_btn = (Button) findViewById(R.id.submit_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);

        backImgBtn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
    }

    @Override
    public void init() {

        // Opened only if still null; this is the same preferences file that selBankList fills with
        // Bank_code to bank name pairs.
        if (userInfoSP == null) {
            userInfoSP = this.getSharedPreferences("user_info", MODE_PRIVATE);
        }

        Intent data = getIntent();
        if (data != null) {
            // A missing extra defaults to 0, so the screen falls back to deposit; any nonzero
            // value means withdrawal.
            inOut = data.getIntExtra("cunOrqu", 0);
            if(inOut==0){
                title_text.setText("入金");
            }else{
                title_text.setText("出金");
            }
            // The intent must carry a SignAccount under sa, because every following line
            // dereferences it.
            sa = (SignAccount) data.getSerializableExtra("sa");
            tv_name.setText("" + sa.Username);
            tv_login_name.setText("" + sa.Nickname);
            tv_account.setText("" + sa.Trader);

            // The bank label is looked up by its code in the cached preferences; an unknown code
            // shows an empty string.
            tv_bank.setText("" + userInfoSP.getString(sa.Bank_code, ""));
            tv_cardnum.setText("" + sa.Account_no);
        }

    }

    @Override
    public void onClick(View v) {
        // Back and Cancel both just close the screen; exceptions from submitInfo are printed and
        // otherwise dropped, so a failed submit leaves the screen open.
        switch (v.getId()) {
            case R.id.action_back:
            case R.id.cancel_btn:
                currentActivity.finish();
                break;
            case R.id.submit_btn:
                try {
                    submitInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 提交
     *
     * @throws Exception
     */
    private void submitInfo() throws Exception {
        String money = et_money.getText().toString().trim();
        String pwd = et_password.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty amount, empty password,
        // password length, amount format, positive value, length cap, balance, then the ten-second
        // click guard.
        if (money == null || "".equals(money)) {
            showToast("请输入金额");
            return;
        }
        // Emptiness is tested on the trimmed password, but the length bounds use the untrimmed
        // text, so surrounding spaces count toward Config.MINLONGTH_PASSWORD and
        // MAXLONGTH_PASSWORD.
        if ("".equals(pwd)) {
            showToast("请输入密码");
            return;
        } else if (et_password.getText().toString().length() < Config.MINLONGTH_PASSWORD || et_password.getText().toString().length() > Config.MAXLONGTH_PASSWORD) {
            showToast(getString(R.string.password_longth_error));
            return;
        }

        // Accepts a whole part with no leading zero, or a single 0, optionally followed by a dot
        // and up to two digits: 12, 0.5 and 12. pass, while 012 and 1.234 fail.
        Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        if(!pattern.matcher(money).matches()){
            showToast("请输入正确的金额");
            return;
        }
        // The format already rules out signs, so this only rejects zero values such as 0, 0.0 or
        // 0.00.
        if (Float.parseFloat(money) <= 0) {
            showToast("金额只能大于0");
            return;
        }

        // Caps the length: without a dot at most 10 characters, for example 9999999999; with a dot
        // at most 12, so 1234567890.12 (13 characters) is rejected.
        if(money.indexOf(".")==-1){
            if(money.length()>10){
                showToast("警告：含非法字符，请重新输入");
                return;
            }
        }else{
            if(money.length()>12){
                showToast("警告：含非法字符，请重新输入");
                return;
            }
        }


        //出金申请金额大于当前余额
        if (inOut != 0 && Double.parseDouble(money) > Double.parseDouble(AppDataSource.keyongAmount)) {
            // Reached only for a withdrawal whose amount exceeds AppDataSource.keyongAmount, the
            // balance string set by requeryData's reply handler; that string is parsed as a
            // double, so it must hold a number by then.
            showToast("申请金额不能大于账户余额");
            return;
        }

        // Placed after validation, so only a request that passes every check records the click
        // time; another submit within ten seconds is then refused.
        if (Utils.isFastClick()) {
            showToast("操作频繁，出金正在处理中，请稍后再试");
            return;
        }

        //发送请求
        handler.sendEmptyMessage(showCode);
        // The amount is sent as an integer a thousand times the entered value, truncated by
        // toBigInteger: 12.34 becomes 12340 and 5 becomes 5000.
        BigDecimal bd = new BigDecimal(money);
        String chuRujinUrl = "";


        // inOut selects the endpoint and is also echoed as In_or_out in the body.
        if (inOut == 0) {
            chuRujinUrl = Config.RUJIN_HTTP_URL;
        } else {
            chuRujinUrl = Config.CHUJIN_HTTP_URL;
        }


        // Trader is written as a bare value and the account fields as quoted strings. Nickpwd is
        // the MD5 of the password, passed through Aes.encrypt, Base64-encoded with flag 0 and
        // stripped of line breaks and spaces; State, Pay_type and Terminal are fixed.
        String jsonReq = "{\"Amount\":" + bd.multiply(new BigDecimal(1000)).toBigInteger() + "," + "\"In_or_out\":" + inOut + "," + "\"Trader\":" + sa.Trader + "," + "\"Bank_name\":\"" + sa.Bank_code + "\"," + "\"Account_no\":\"" + sa.Account_no + "\"," + "\"Account_name\":\""
                + sa.Account_name + "\"," + "\"Account_open\":\"" + "" + "\"," +
                "\"Nickpwd\":\"" +
                Base64.encodeToString(Aes.encrypt(INBUtils.getMD5Str(pwd)),
                        0).replace("\n", "").replace(" ", "") +
                "\","

                + "\"State\":1,\"Pay_type\":" + 3 + "," + "\"Terminal\":\""+ "Android" +"\"," + "\"Description\":\"" + "" + "\""
                + "}";
        // The logged copy replaces the Nickpwd value with *** by regex, so the encoded password is
        // kept out of the log.
        INBUtils.logE(currentActivity.getClass() + ".java中的 submitInfo() jsonReq==",
                jsonReq.replaceAll("\"Nickpwd\":\"[^\"]*\"", "\"Nickpwd\":\"***\""));

        // The JSON text is passed with byte 0x89 to INBUtils.reqPara, and the result travels as
        // the body form field next to type TC.
        String args = INBUtils.reqPara(jsonReq,(byte)0x89);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("body", args);
        params.put("type", "TC");
        client.post(chuRujinUrl, params, new JsonHttpResponseHandler() {
            @Override
            protected Object parseResponse(byte[] responseBody) throws JSONException {
                // The reply bytes are unpacked by INBUtils.parseData before the base class parses
                // them as JSON, so onSuccess receives the decoded object.
                byte[] data = INBUtils.parseData(responseBody);
                return super.parseResponse(data);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                INBUtils.logE(currentActivity.getClass() + "response===", response.toString());
                try {
                    // A reply with SuccMsg shows it and closes the screen; when that key is
                    // absent, get throws and the catch tries ErrMsg instead. closeCode is sent
                    // either way.
                    String msg = (String) response.get("SuccMsg");
                    if (msg != null) {
                        BullBaseActivity.showToast(msg);
                        currentActivity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        String msg = (String) response.get("ErrMsg");
                        if (msg != null) {
                            BullBaseActivity.showToast(msg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(closeCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request only posts closeCode and shows no message of its own.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendEmptyMessage(closeCode);
            }
        });
    }

    /**
     * Temporary holder for one bank entry while the list reply is copied into preferences.
     */
    class BankInfo {
        String Bank_code;
        String Bank_name;
    }

    /**
     * 获取银行卡列表
     */
    private void selBankList(ReportRequest req) {
        // Asks the MS server for the bank list with a body whose Choosed is true, passed with byte
        // 0x25 to reqPara.
        String args = INBUtils.reqPara("{\"Choosed\":true}",(byte)0x25);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("body", args);
        params.put("type", "TC");
        client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler() {
            @Override
            protected Object parseResponse(byte[] responseBody) throws JSONException {
                byte[] data = INBUtils.parseData(responseBody);
                return super.parseResponse(data);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                INBUtils.logE("selBankList() response==", response.toString());

                try {
                    int length = response.length();

                    if (userInfoSP == null) {
                        userInfoSP = getSharedPreferences("user_info", MODE_PRIVATE);
                    }
                    SharedPreferences.Editor et = userInfoSP.edit();

                    // Each entry is stored as a preference keyed by Bank_code with Bank_name as
                    // its value, so a duplicate code keeps the last name. A missing key in any
                    // item throws before commit, and then nothing is saved.
                    for (int i = 0; i < length; i++) {
                        BankInfo bank = new BankInfo();
                        JSONObject item = (JSONObject) response.get(i);
                        bank.Bank_code = item.getString("Bank_code");
                        bank.Bank_name = item.getString("Bank_name");
                        et.putString(bank.Bank_code, bank.Bank_name);
                    }

                    et.commit();

                    //如果不点击Bank,在页面上显示银行名称
                    tv_bank.setText("" + userInfoSP.getString(sa.Bank_code, ""));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // closeCode is posted both after a parsed list and after a parse failure.
                BullBaseActivity.handler.sendEmptyMessage(closeCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                BullBaseActivity.handler.sendEmptyMessage(closeCode);
            }
        });
    }

    /**
     * 显示银行选择对话框
     */
    public void showPopupDia() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_order_item, null);
        ListView listView = (ListView) layout.findViewById(R.id.lv_dialog);
        listView.setAdapter(new ArrayAdapter(this, R.layout.text, R.id.tv_text, banknames));

        // The chooser is a ProgressDialog placed at the bottom of the screen whose content is
        // replaced by the inflated list; it can be cancelled.
        final ProgressDialog dia = ProgressDialog.show(this, "", "");
        dia.setCancelable(true);
        dia.getWindow().setGravity(Gravity.BOTTOM);
        dia.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The card number comes from sa.subAccounts at the clicked position, so that list
                // must be at least as long as banknames.
                tv_bank.setText("" + banknames[position]);
                tv_cardnum.setText(sa.subAccounts.get(position).Bank_no);
                select_index = position;
                dia.dismiss();
            }
        });
    }

    /**
     * 可用余额刷新
     */
    private void requeryData() {

        BullRequestManager tradeManager = BullRequestManager.getTradeInstance();
        TCTraderMoneyReq req = new TCTraderMoneyReq();
        // Copies req.m_cRes.length bytes from a string of five spaces into the field.
        System.arraycopy("     ".getBytes(), 0, req.m_cRes, 0, req.m_cRes.length);
        req.m_nDate = 0;
        req.m_nOldTraderID = 0;
        req.m_nTraderID = Config.TraderID;
        // The request goes out for Config.TraderID with a zero date and a zero old trader ID
        // before the reply handler is installed on the shared trade manager.
        tradeManager.traderMoneyReq(req);
        tradeManager.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Only message code 16 carrying a TCTraderMoneyAnsw updates the balance; other
                // messages are ignored.
                if (msg.what == 16) {
                    TCTraderMoneyAnsw answ = (TCTraderMoneyAnsw) msg.obj;
                    if (answ != null) {
                        // Available money times Config.WARE_PRICE_HAND, formatted by
                        // DoubleFormatTwoPoint, becomes the string that submitInfo compares
                        // withdrawals against.
                        AppDataSource.keyongAmount = INBUtils.DoubleFormatTwoPoint(answ.getM_nCanUseMoney() * Config.WARE_PRICE_HAND);
                        //余额刷新
                    }
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onStart();
        // currentActivity is reset on return, so the reply callbacks, which call finish on
        // currentActivity, act on this screen.
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pending toast is closed when the screen leaves the foreground.
        closeToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    public static class Utils {

        /**
         * Static, so the guard spans every instance of this screen in the process.
         */
        private static long lastClickTime;

        /**
         * Returns true when less than 10000 ms have passed since the last accepted call; only a
         * false result updates lastClickTime, so refused clicks do not extend the wait. Example:
         * accepted at 0 ms, refused at 4000 ms, accepted again at 10000 ms.
         */
        public synchronized static boolean isFastClick() {
            long time = System.currentTimeMillis();
            if (time - lastClickTime < 10000) {
                return true;
            }
            lastClickTime = time;
            return false;
        }
    }

}
