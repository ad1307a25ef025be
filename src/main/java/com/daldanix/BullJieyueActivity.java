/*
 * Lets the user cancel (end) a signed account after re-entering the login password. init takes the
 * SignAccount from the intent extra "sa", fills the labels, and builds the bank list from the
 * "user_info" preferences. submitData checks the password length, starts the busy state and posts
 * a request carrying the hashed, encrypted password. A SuccMsg reply leads to selectInfo, which
 * reloads the signing record into sa and AppDataSource and then closes the screen. The fields sa,
 * banknames and select_index are shared between init, the bank picker and both network callbacks.
 */
package com.daldanix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.daldanix.utils.Aes;
import com.daldanix.utils.INBUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//主动解约界面
public class BullJieyueActivity extends BullBaseActivity implements View.OnClickListener {
    private TextView               tv_name, tv_login_name, tv_account, tv_bank, tv_cardnum;
    private ImageButton            backImgBtn;
    private Button                 cancel_btn, submit_btn;
    private EditText               et_password;
    private String[]               banknames;
    private EditText               et_mark;
    private int                    select_index;
    /**
     * This default is replaced in init by the intent's "sa" extra; every later step reads and
     * writes this same object.
     */
    SignAccount                    sa        = new SignAccount();

    /**
     * Static, so one value is shared by all instances; the shown code only ever sets it to false,
     * when a submit reply carries no SuccMsg.
     */
    public static boolean          isJieyue  = false;                                          //是否为主动解约
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_jieyue);
        currentActivity = this;
        AppAplication.addActivity(this);
        // initView must run before init, because init writes into the TextViews that initView
        // looks up.
        initView();
        init();
    }

    /**
    * 当前界面初始化inflate各种组件
    */
    @Override
    public void initView() {
        et_password = (EditText) findViewById(R.id.et_password);

        backImgBtn = (ImageButton) findViewById(R.id.action_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_login_name = (TextView) findViewById(R.id.tv_login_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_cardnum = (TextView) findViewById(R.id.tv_cardnum);

        submit_btn = (Button) findViewById(R.id.submit_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);

        backImgBtn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
    }

    //初始化数据
    @Override
    public void init() {
        // userInfoSP is inherited and is loaded lazily here, so init works even if the base class
        // has not opened the "user_info" preferences yet.
        if (userInfoSP == null) {
            userInfoSP = getSharedPreferences("user_info", MODE_PRIVATE);
        }
        Intent data = getIntent();
        if (data != null) {
            sa = (SignAccount) data.getSerializableExtra("sa");
        }

        // select_index ends at the last sub-account whose Bank_name equals sa.Bank_name, and stays
        // 0 if none match; e.g. banks [A,B,A] with Bank_name A give 2. Each banknames[i] is the
        // preference text stored under that bank name, or "" if there is none, so banknames keeps
        // the same order as subAccounts.
        int len = sa.subAccounts.size();
        banknames = new String[len];
        for (int i = 0; i < len; i++) {
            if (sa.Bank_name.equals(sa.subAccounts.get(i).Bank_name)) {
                select_index = i;
            }
            banknames[i] = userInfoSP.getString(sa.subAccounts.get(i).Bank_name, "");
        }

        // Appending "" turns any field type into text; a null field is shown as "null".
        tv_name.setText(sa.Username + "");
        tv_login_name.setText(sa.Nickname + "");
        tv_account.setText(sa.Trader + "");
        // The bank label is looked up by Bank_code, while the picker's entries are looked up by
        // each Bank_name.
        tv_bank.setText(userInfoSP.getString(sa.Bank_code, "") + "");
        tv_cardnum.setText(sa.Account_no + "");
    }

    //监听
    @Override
    public void onClick(View v) {
        // Back and cancel share one case and only close the screen.
        switch (v.getId()) {
        case R.id.action_back:
        case R.id.cancel_btn:
            currentActivity.finish();
            break;
        case R.id.tv_bank:
            showPopupDia();
            break;

        case R.id.submit_btn:
            // Any exception from submitData, including one from the encryption step, is only
            // printed, and the user sees no message.
            try {
                submitData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }

    }

    /**
    * 提交解约信息到服务器 
    */
    private void submitData() throws Exception {
        // The trimmed text is used for the empty check and the hash, but the length check below
        // counts the untrimmed text; e.g. "  abc  " is measured as 7 characters yet hashed as
        // "abc".
        String pwd = et_password.getText().toString().trim();

        if ("".equals(pwd)) {
            showToast("请输入密码");
            return;
        }

        // Both bounds from Config are inclusive.
        if (et_password.getText().toString().length() >= Config.MINLONGTH_PASSWORD
                && et_password.getText().toString().length() <= Config.MAXLONGTH_PASSWORD) {


            // showCode to the base handler starts the busy state; every path that reaches the
            // network must end with closeCode.
            handler.sendEmptyMessage(showCode);

            // These fields are set to the same zeros that are written literally into the JSON
            // below.
            sa.Sign_type = 0;
            sa.Sign_state = 0;
            //Nickpwd服务器要求MD5后进行进行AES加密,此处进行加密后进行Base64,并过滤;
            String jsonReq = "{\"Trader\":" + sa.Trader + ",\"Sign_type\":0,\"Sign_state\":0,\"Nickpwd\":\"" + Base64.encodeToString(Aes.encrypt(INBUtils.getMD5Str(pwd)),Base64.DEFAULT).replace("\n", "").replace(" ","") + "\",\"Reason\":\"" + "" + "\"}";
            // The regex replaces the Nickpwd value with *** so that the encrypted password never
            // reaches the log.
            INBUtils.logE(currentActivity.getClass() + ".java中的 submitData() jsonReq==", jsonReq.replaceAll("\"Nickpwd\":\"[^\"]*\"", "\"Nickpwd\":\"***\""));
            // The byte passed to reqPara differs by request: -121 here and -124 in selectInfo.
            String args = INBUtils.reqPara(jsonReq, (byte) -121);
            
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("body", args);
            params.put("type", "TC");
            // Sent as the form fields "body" and "type"="TC"; the answer arrives on the callbacks
            // below.
            client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler() {

                @Override
                protected Object parseResponse(byte[] responseBody) throws JSONException {
                	// Raw response bytes first go through INBUtils.parseData, and only the result
                	// is parsed as JSON.
                	byte[] data = INBUtils.parseData(responseBody);
                	return super.parseResponse(data);
                }
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // get throws JSONException when the key is absent, so a reply without
                        // SuccMsg falls through to the catch, which looks for ErrMsg instead.
                        String msg = (String) response.get("SuccMsg");
                        if (msg != null) {
                            showToast(msg);
                            // The screen is closed only by selectInfo, so after an error reply it
                            // stays open and the user can try again.
                            selectInfo();// 查询签署信息(也可以从主界面传进来)
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            isJieyue = false;
                            String msg = (String) response.get("ErrMsg");
                            if (msg != null) {
                                showToast(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // closeCode ends the busy state on both success and error; on success
                    // selectInfo sends it a second time.
                    handler.sendEmptyMessage(closeCode);
                };

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                    // closeCode is sent even when the request fails, so the busy state is always
                    // cleared.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    handler.sendEmptyMessage(closeCode);
                }
            });

        } else {
            showToast(getString(R.string.password_longth_error));
        }
    }

    /** 查询签署信息  （也可以从主界面传进来）*/
    private void selectInfo() {
        // The query uses Config.TraderID rather than sa.Trader.
        String jsonReq = "{\"Trader\":" + Config.TraderID + "}";
        String args = INBUtils.reqPara(jsonReq, (byte) -124);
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
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Each getter throws if its key is missing, so a missing field stops the
                    // assignments partway through. The fields set before it keep their new values,
                    // and sa is not stored in AppDataSource.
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
                    AppDataSource.shareIntance().signAccountInfo = sa;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // closeCode is sent and the screen closes whether or not the reply could be
                // parsed.
                handler.sendEmptyMessage(closeCode);
                currentActivity.finish();// 查询返回后关闭当前activity
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendEmptyMessage(closeCode);
                currentActivity.finish();// 查询返回后关闭当前activity
            }
        });
    }

    /** 展示下拉菜单*/
    public void showPopupDia() {
        // The list shows banknames inside a ProgressDialog whose content is replaced and which is
        // placed at the bottom of the window.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_order_item, null);
        ListView listView = (ListView) layout.findViewById(R.id.lv_dialog);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.text, R.id.tv_text, banknames);
        listView.setAdapter(arrayAdapter);

        // show displays the dialog at once with an empty title and message; setContentView below
        // then swaps in the bank list.
        final ProgressDialog dia = ProgressDialog.show(
                this,                //加载进度条
                "",
                "");
        dia.setCancelable(true);// 可用返回键取消dialog
        dia.getWindow().setGravity(Gravity.BOTTOM);
        dia.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen position indexes banknames and subAccounts alike, which works because
                // init fills banknames in subAccounts order.
                select_index = position;
                tv_bank.setText(banknames[position] + "");
                tv_cardnum.setText(sa.subAccounts.get(position).Bank_no);

                dia.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any open toast is closed when the screen leaves the foreground.
        closeToast();
    }

    @Override
    protected void onRestart() {
        super.onStart();
        // currentActivity is set again on return, so base-class code and callbacks that use it act
        // on this screen.
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }
}
