/*
 * Shows an account menu of ItemCellView rows whose visible set follows BullAppConfig.isLogin():
 * logged-in users see the user info and two password rows, while others see a login row instead.
 * onCreate must inflate the layout, then run initView before init, because init dereferences the
 * views that initView looks up. It then posts a bank-list query that caches bank code to name
 * pairs in the "user_info" preferences and, when logged in, a user-info query that fills
 * data_userinfo and the sub-account list of sa. Row clicks open child screens with request code 1
 * or route to LoginActivity, and onActivityResult re-applies the login-dependent visibility on
 * every return. Each network handler sends closeCode to the inherited handler when it finishes.
 */
package com.daldanix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullAppConfig;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.SignAccount;
import com.daldanix.beans.Userinfo;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.ReportRequest;
import com.daldanix.utils.INBUtils;
import com.daldanix.views.ItemCellView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherited members used here (currentActivity, userInfoSP, handler, closeCode, showToast,
 * closeToast) come from BullBaseActivity.
 */
public class BullAccountActivity extends BullBaseActivity {

    private ImageButton backImgBtn;
    private ItemCellView orderRecord;
    private ItemCellView modiferInfoCell;
    private ItemCellView loginAccount;
    private ItemCellView exitLogin;
    private ItemCellView password;
    private ItemCellView zijinPwd;
    private ItemCellView onlineBuyCell;
    private ItemCellView userinfo;
    private Button btn_exit;

    /**
     * Read from the "Is_display_risk" intent extra in initView, and stays 0 when the extra is
     * absent or there is no intent.
     */
    private int Is_display_risk;
    /**
     * Container toggled together with the password rows in viewShow and viewHide; init leaves its
     * layout visibility unchanged.
     */
    private RelativeLayout layout_pass;

    /*************签约相关的Item**************/
    private ItemCellView qianyue;
    /*************************************/


    private ItemCellView safetyFactorCell;

    private boolean isFirstQian;
    private boolean isFirstJie;

    /**
     * Obtained in onCreate; its shutDownTS is called only after the user confirms logout.
     */
    private BullRequestManager tradeManager = null;

    /**
     * Shared sign-account object filled by two requests: queryUserinfo appends sub accounts to
     * sa.subAccounts, and selectInfo overwrites the top-level fields and passes the object on as
     * the "sa" extra.
     */
    SignAccount sa = new SignAccount();

    /**
     * Filled by queryUserinfo and sent as the "userinfo" extra; a click before that response
     * arrives passes the default-constructed object.
     */
    Userinfo data_userinfo = new Userinfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, since findViewById returns null without it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account);
        currentActivity = this;

        AppAplication.addActivity(this);

        tradeManager = BullRequestManager.getTradeInstance();

        // The inherited preferences field is opened only if it has not already been set.
        if (userInfoSP == null) {
            userInfoSP = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        }
        initView();
        init();

        //获取银行信息
        selBankList(new ReportRequest(true));

        // The bank-list request above is sent whatever the login state; only the user-info query
        // and the visible rows depend on login.
        if (BullAppConfig.isLogin()) {
            loginAccount.setVisibility(View.GONE);
            viewShow();
            //获取用户信息
            queryUserinfo();
        } else {
            loginAccount.setVisibility(View.VISIBLE);
            viewHide();
        }
    }

    /**
     * Points currentActivity back at this instance when the activity is restarted, so dialogs
     * built on currentActivity attach to this screen.
     */
    protected void onRestart() {
        super.onStart();
        currentActivity = this;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeToast();
    }

    @Override
    public void initView() {
        // Every lookup here needs setContentView to have run; a missing id would leave the field
        // null and make init throw.
        backImgBtn = (ImageButton) findViewById(R.id.action_back);
        loginAccount = (ItemCellView) findViewById(R.id.activity_me_account_market);
        //成交查询
        orderRecord = (ItemCellView) findViewById(R.id.activity_me_order);
        //修改密码
        layout_pass = (RelativeLayout) findViewById(R.id.layout_pass);
        password = (ItemCellView) findViewById(R.id.activity_me_password);
        zijinPwd = (ItemCellView) findViewById(R.id.edit_zijin_password);
        modiferInfoCell = (ItemCellView) findViewById(R.id.activity_modifier_info);
        userinfo = (ItemCellView) findViewById(R.id.activity_me_account_logonOut);
        //签约
        qianyue = (ItemCellView) findViewById(R.id.activity_qianyue);

        //在线充值
        onlineBuyCell = (ItemCellView) findViewById(R.id.onlineBuy);
        exitLogin = (ItemCellView) findViewById(R.id.activity_me_exit);
        btn_exit = (Button) findViewById(R.id.btn_exit);

        // Reads the launch intent's extra here, before init, so the value is set once the rows are
        // wired.
        Intent it = getIntent();
        if (it != null) {
            Is_display_risk = it.getIntExtra("Is_display_risk", 0);
        }
    }

    @Override
    public void init() {
        // All rows get their icons here, but visibility is settled later: the rows hidden below
        // are shown again by viewShow when onCreate finds the user logged in.
        loginAccount.img_icon.setBackgroundResource(R.drawable.userinfo_login);
        userinfo.img_icon.setBackgroundResource(R.drawable.userinfo_icon);
        password.img_icon.setBackgroundResource(R.drawable.userinfo_pwd);
        zijinPwd.img_icon.setBackgroundResource(R.drawable.userinfo_pwd);
        orderRecord.img_icon.setBackgroundResource(R.drawable.userinfo_order);
        qianyue.img_icon.setBackgroundResource(R.drawable.userinfo_zhuanzhang);

        userinfo.img_icon.setVisibility(View.VISIBLE);
        password.img_icon.setVisibility(View.VISIBLE);
        zijinPwd.img_icon.setVisibility(View.VISIBLE);
        orderRecord.img_icon.setVisibility(View.VISIBLE);
        qianyue.img_icon.setVisibility(View.VISIBLE);
        exitLogin.img_icon.setVisibility(View.VISIBLE);
        loginAccount.img_icon.setVisibility(View.VISIBLE);
        // Default logged-out state; onCreate calls viewShow or viewHide right after init, which
        // also sets layout_pass.
        password.setVisibility(View.GONE);
        zijinPwd.setVisibility(View.GONE);
        userinfo.setVisibility(View.GONE);

        backImgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Each row that needs login checks BullAppConfig.isLogin() at click time, so a session
        // that ends while the screen is open sends the user to LoginActivity.
        orderRecord.setOnCellClick(new ItemCellView.OnCellClick() {
            @Override
            public void onCellClick(View view) {
                if (BullAppConfig.isLogin()) {
                    Intent intent = new Intent(BullAccountActivity.this, BullReportOrderActivity.class);
                    intent.putExtra("onclick", false);
                    // Every child screen uses request code 1, and onActivityResult ignores the
                    // code, so any return refreshes the same visibility.
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(BullAccountActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        //签约
        qianyue.setOnCellClick(new ItemCellView.OnCellClick() {

            @Override
            public void onCellClick(View anchor) {
                // Signing cannot open a fixed screen: selectInfo first asks the server for the
                // sign state, and the reply picks the destination.
                if (BullAppConfig.isLogin()) {
                    selectInfo();
                } else {
                    Intent intent = new Intent(BullAccountActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        //在线充值
        onlineBuyCell.setOnCellClick(new ItemCellView.OnCellClick() {

            @Override
            public void onCellClick(View anchor) {
                if (BullAppConfig.isLogin()) {
                    Intent intent = new Intent(BullAccountActivity.this, BullOnlineBuyActivity.class);
                    // Opened with startActivity rather than for a result, so returning from it
                    // does not trigger the visibility refresh in onActivityResult.
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BullAccountActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        //登录
        loginAccount.setOnCellClick(new ItemCellView.OnCellClick() {

            @Override
            public void onCellClick(View view) {
                // Always opens LoginActivity; the row is hidden once the user is logged in, so
                // this normally runs only when logged out.
                Intent intent = new Intent(BullAccountActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        });


        //查看基本信息
        userinfo.setOnCellClick(new ItemCellView.OnCellClick() {
            @Override
            public void onCellClick(View view) {
                // Passes data_userinfo as loaded by queryUserinfo.
                Intent intent = new Intent(BullAccountActivity.this, BullUserInfoActivity.class);
                intent.putExtra("userinfo", data_userinfo);
                startActivityForResult(intent, 1);
            }
        });

        //修改交易密码
        password.setOnCellClick(new ItemCellView.OnCellClick() {
            @Override
            public void onCellClick(View view) {
                // Reachable only while logged in, because viewHide hides this row.
                Intent intent = new Intent(BullAccountActivity.this, BullUpdatePwdActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        zijinPwd.setOnCellClick(new ItemCellView.OnCellClick() {
            @Override
            public void onCellClick(View view) {
                // Also reachable only while logged in.
                Intent intent = new Intent(BullAccountActivity.this, BullEditZijinPwdActivity.class);
                startActivityForResult(intent, 1);
            }
        });


        //修改信息
        modiferInfoCell.setOnCellClick(new ItemCellView.OnCellClick() {
            @Override
            public void onCellClick(View view) {
                // This row is not toggled by viewShow or viewHide, so it stays visible in both
                // login states and passes data_userinfo as it stands.
                Intent intent = new Intent(BullAccountActivity.this, BullModifyInfoActivity.class);
                intent.putExtra("userinfo", data_userinfo);
                startActivityForResult(intent, 1);
            }
        });

        //退出登录
        exitLogin.setOnCellClick(new ItemCellView.OnCellClick() {
            @Override
            public void onCellClick(View view) {
                // The exit row and the exit button share exitLogin, so both show the same
                // confirmation.
                exitLogin();
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLogin();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-checks login because a child screen such as LoginActivity may have changed it;
        // queryUserinfo is not called again, so data_userinfo keeps what onCreate loaded.
        if (BullAppConfig.isLogin()) {
            loginAccount.setVisibility(View.GONE);
            viewShow();
        } else {
            loginAccount.setVisibility(View.VISIBLE);
            viewHide();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mirror of viewHide; the two must keep the same four views so that switching state leaves
     * nothing stale.
     */
    private void viewShow() {
        userinfo.setVisibility(View.VISIBLE);
        password.setVisibility(View.VISIBLE);
        zijinPwd.setVisibility(View.VISIBLE);
        layout_pass.setVisibility(View.VISIBLE);
    }

    private void viewHide() {
        userinfo.setVisibility(View.GONE);
        password.setVisibility(View.GONE);
        zijinPwd.setVisibility(View.GONE);
        layout_pass.setVisibility(View.GONE);
    }

    /**
     * Logs out only after confirmation; when logged out it shows a toast instead of the dialog.
     */
    private void exitLogin() {
        //如果未登录，不进行退出登录操作
        if (BullAppConfig.isLogin()) {
            // Built on currentActivity; setCancelable(false) means only the two buttons can
            // dismiss the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
            builder.setMessage("你要退出吗?")
                    .setCancelable(false)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // finish does not stop this method, so the login flag is still cleared
                            // after the screen is asked to close.
                            tradeManager.shutDownTS();
                            finish();
                            BullAppConfig.setLogin(false);
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create();
            builder.show();
        } else {
            showToast("您还没有登录");
        }
    }

    private void queryUserinfo() {
        // TraderID is concatenated without quotes, so the body is valid JSON only when the ID
        // renders as a number, e.g. 1001 gives {"Traderid":1001}.
        String jsonReq = "{\"Traderid\":" + Config.TraderID + "}";

        INBUtils.logE(currentActivity.getClass() + ".java中的 queryUserinfo() jsonReq==", jsonReq);
        // The JSON and a byte code go through INBUtils.reqPara, and the result is posted as the
        // "body" form field with "type" set to "TC".
        String params = INBUtils.reqPara(jsonReq, (byte) -91);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("body", params);
        requestParams.put("type", "TC");

        client.post(Config.MS_SERVER_URL, requestParams, new JsonHttpResponseHandler() {
            @Override
            protected Object parseResponse(byte[] responseBody) throws JSONException {
                // The raw bytes pass through INBUtils.parseData before the library parses them, so
                // the callbacks see JSON built from the converted payload.
                byte[] data = INBUtils.parseData(responseBody);
                return super.parseResponse(data);
            }

            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                //解析返回结果   json串形式
                INBUtils.logE("USERINFO JSONObject==========>", "" + response.toString());
                // Each getX throws JSONException on a missing key or wrong type; the first failure
                // skips the remaining assignments and the SubAccounts loop, leaving data_userinfo
                // partly filled.
                try {
                    data_userinfo.Is_login_ib = response.getInt("Is_login_ib");
                    data_userinfo.Is_recycle = response.getInt("Is_recycle");
                    data_userinfo.Max_count = response.getInt("Max_count");
                    data_userinfo.Ib_no = response.getInt("Ib_no");
                    data_userinfo.Firmid = response.getInt("Firmid");
                    data_userinfo.Max_open = response.getInt("Max_open");
                    data_userinfo.Group_id = response.getInt("Group_id");
                    data_userinfo.Strategy = response.getInt("Strategy");
                    data_userinfo.Is_limit_ip = response.getInt("Is_limit_ip");
                    data_userinfo.Traderid = response.getLong("Traderid");
                    data_userinfo.Gender = response.getInt("Gender");
                    data_userinfo.Id = response.getInt("Id");
                    data_userinfo.Is_deal = response.getInt("Is_deal");

                    data_userinfo.Ip = response.getString("Ip");
                    data_userinfo.Phone = response.getString("Phone");
                    data_userinfo.Deal_name = response.getString("Deal_name");
                    data_userinfo.Create_time = response.getString("Create_time");
                    data_userinfo.Creater = response.getString("Creater");
                    data_userinfo.Id_no = response.getString("Id_no");
                    data_userinfo.Bank_no = response.getString("Bank_no");
                    data_userinfo.Msn = response.getString("Msn");
                    data_userinfo.Nickname = response.getString("Nickname");
                    data_userinfo.Del_operator = response.getString("Del_operator");
                    data_userinfo.Mobile = response.getString("Mobile");
                    data_userinfo.Firm = response.getString("Firm");
                    data_userinfo.Birth_month = response.getString("Birth_month");
                    data_userinfo.Country = response.getString("Country");
                    data_userinfo.Qq = response.getString("Qq");
                    data_userinfo.Email = response.getString("Email");
                    data_userinfo.Bank_address = response.getString("Bank_address");
                    data_userinfo.Account_name = response.getString("Account_name");
                    data_userinfo.Username = response.getString("Username");
                    data_userinfo.Address = response.getString("Address");
                    data_userinfo.Bank_name = response.getString("Bank_name");
                    data_userinfo.Del_time = response.getString("Del_time");
                    data_userinfo.Del_operator_ip = response.getString("Del_operator_ip");
                    data_userinfo.Nickpwd = response.getString("Nickpwd");

                    // getJSONArray throws if SubAccounts is missing, which ends parsing before any
                    // sub account is added.
                    JSONArray array = response.getJSONArray("SubAccounts");

                    //解析标准SA列表
                    for (int i = 0; i < array.length(); i++) {
                        // Each array entry becomes a new SignAccount; its "Traderid" key is stored
                        // in the Trader field.
                        SignAccount subAccount = new SignAccount();
                        JSONObject jo = array.getJSONObject(i);
                        subAccount.Bank_name = jo.getString("Bank_name");
                        subAccount.Bank_no = jo.getString("Bank_no");
                        subAccount.No_type = jo.getInt("No_type");
                        subAccount.Id_no = jo.getString("Id_no");
                        subAccount.Account_name = jo.getString("Account_name");
                        subAccount.Trader = jo.getInt("Traderid");

                        // Entries are appended, never cleared; queryUserinfo runs only from
                        // onCreate, so this list is filled once per activity instance.
                        sa.subAccounts.add(subAccount);
                    }
                    INBUtils.logE("data_userinfo=", data_userinfo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Fallback for a failed parse: if ErrMsg is present its value is shown as a
                    // toast, and if it is absent get throws and the inner catch only prints the
                    // trace.
                    try {
                        String err = "";
                        Object errorStr = response.get("ErrMsg");
                        if (errorStr != null) {
                            err = (String) errorStr;
                            showToast(err);
                        }
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
                // Sent after both the parsed and the failed-parse paths, so closeCode reaches the
                // handler on every success callback.
                handler.sendEmptyMessage(closeCode);
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Failure also sends closeCode, matching the success path.
                handler.sendEmptyMessage(closeCode);
            }
        });
    }


    private void selBankList(ReportRequest req) {
        // The body is a fixed JSON literal sent with its own byte code; the ReportRequest argument
        // does not change the request.
        String params = INBUtils.reqPara("{\"Choosed\":true}", (byte) 37);//获取银行信息
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("body", params);
        requestParams.put("type", "TC");

        client.post(Config.MS_SERVER_URL, requestParams, new JsonHttpResponseHandler() {
            protected Object parseResponse(byte[] responseBody) throws JSONException {
                byte[] data = INBUtils.parseData(responseBody);
                return super.parseResponse(data);
            }

            // Only the JSONArray overload of onSuccess is overridden, so the cache is written only
            // when the decoded response is a JSON array.
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONArray response) {
                INBUtils.logE("selBankList() response==", response.toString());
                try {
                    int length = response.length();

                    // Checked again because this callback runs later and does not depend on
                    // onCreate having opened the preferences.
                    if (userInfoSP == null) {
                        userInfoSP = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    }
                    // Bank codes are stored as keys beside the other user_info entries; with
                    // duplicate codes the later entry wins, e.g. A→X followed by A→Y leaves A→Y.
                    SharedPreferences.Editor et = userInfoSP.edit();
                    for (int i = 0; i < length; i++) {
                        JSONObject bank = (JSONObject) response.get(i);

                        et.putString(bank.getString("Bank_code"), bank.getString("Bank_name"));

                    }
                    // Written once after the loop, so a parse error midway skips the commit and
                    // nothing from this response is saved.
                    et.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                handler.sendEmptyMessage(closeCode);
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendEmptyMessage(closeCode);
            }
        });
    }

    private void selectInfo() {
        // Same unquoted concatenation as queryUserinfo, but keyed "Trader" and sent with a
        // different byte code.
        String jsonReq = "{\"Trader\":" + Config.TraderID + "}";//普通账户信息查询，签约信息查询
        String params = INBUtils.reqPara(jsonReq, (byte) -124);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("body", params);
        requestParams.put("type", "TC");

        client.post(Config.MS_SERVER_URL, requestParams, new JsonHttpResponseHandler() {
            protected Object parseResponse(byte[] responseBody) throws JSONException {
                byte[] data = INBUtils.parseData(responseBody);
                return super.parseResponse(data);
            }

            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                INBUtils.logE("response=", "" + response.toString());

                //解析签约信息
                try {
                    // Any missing or mistyped field jumps to the catch, and no screen is opened.
                    sa.Trader = response.getLong("Trader");
                    sa.Ip = response.getString("Ip");
                    sa.Sign_from = response.getInt("Sign_from");
                    sa.Description = response.getString("Description");
                    sa.No_type = response.getInt("No_type");
                    sa.Sign_state = response.getInt("Sign_state");
                    sa.Account_name = response.getString("Account_name");
                    sa.Apply_for_time = response.getString("Apply_for_time");
                    sa.Nickname = response.getString("Nickname");
                    sa.Username = response.getString("Username");
                    sa.Account_open = response.getString("Account_open");
                    sa.Account_type = response.getInt("Account_type");
                    sa.No_id = response.getString("No_id");
                    sa.Sign_type = response.getInt("Sign_type");
                    sa.Sign_time = response.getString("Sign_time");
                    sa.Reason = response.getString("Reason");
                    sa.Account_no = response.getString("Account_no");
                    sa.Bank_code = response.getString("Bank_code");

                    //保存交易账号信息到AppDataSource中
                    AppDataSource.shareIntance().signAccountInfo = sa;

                    // By here sa is also stored in AppDataSource, so other screens share the same
                    // object passed in the extra.
                    Intent intent = null;
                    // Routing table: type 1 with state 0 and type 0 with state 2 open
                    // BullChuruMoneyActivity; type 1 with state 2 and type 0 with state 0 open
                    // BullQianyueActivity; state 1 only shows a toast. E.g. Sign_type 0 with
                    // Sign_state 2 opens BullChuruMoneyActivity.
                    if (sa.Sign_type == 1) {            //签约状态
                        if (sa.Sign_state == 0) {
                            intent = new Intent(BullAccountActivity.this, BullChuruMoneyActivity.class);

                        } else if (sa.Sign_state == 1) {
                            showToast("签约处理中.");
                            // Returning here skips handler.sendEmptyMessage(closeCode) at the end of
                            // onSuccess, so that message is not sent on the "in progress" paths.
                            return;
                        } else if (sa.Sign_state == 2) {
                            intent = new Intent(BullAccountActivity.this, BullQianyueActivity.class);

                        }
                    } else if (sa.Sign_type == 0) {        //解约状态
                        if (sa.Sign_state == 0) {
                            intent = new Intent(BullAccountActivity.this, BullQianyueActivity.class);
                        } else if (sa.Sign_state == 1) {
                            showToast("解约处理中.");
                            return;
                        } else if (sa.Sign_state == 2) {
                            intent = new Intent(BullAccountActivity.this, BullChuruMoneyActivity.class);
                        }
                    }

                    // Any other type and state pair leaves intent null, so nothing opens, but
                    // closeCode is still sent below.
                    if (intent != null) {
                        intent.putExtra("sa", sa);
                        startActivityForResult(intent, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows the server's ErrMsg when present, otherwise the parse exception's
                    // message.
                    BullBaseActivity.showToast(response.optString("ErrMsg", e.getMessage()));
                }

                handler.sendEmptyMessage(closeCode);
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Sent on failure as well, so every completed request except the "in progress"
                // early returns sends closeCode.
                handler.sendEmptyMessage(closeCode);
            }
        });
    }

}
