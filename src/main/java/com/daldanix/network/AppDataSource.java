/*
 * Holds the client's shared market, order and account state and parses the logged-in user's
 * profile from JSON. Static maps, lists and counters act as one global cache that any code can
 * read or replace. Profile data lives on a lazily created singleton, obtained through
 * shareIntance(). parseUserInfoJson copies one JSON object field by field into that singleton's
 * Userinfo. When a field is missing or has the wrong type, it stops there and tries to show the
 * server's ErrMsg to the user instead.
 */
package com.daldanix.network;

import com.daldanix.ServerItem;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.SignAccount;
import com.daldanix.beans.Userinfo;
import com.daldanix.network.entity.QCMarketDataAnsw;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.QCWareTrendAnsw;
import com.daldanix.network.entity.TagQCWareTickAnsw;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDataSource {
    /**
     * These static caches belong to the class, not to the singleton, so they exist before
     * shareIntance() is first called and are shared by all callers. Each starts empty and is
     * filled and read by other code. Ware data, names, quotes and ticks are keyed by String;
     * market data and the trend lists are keyed by Integer.
     */
    public static Map<String, QCWareDataAnsw> wareDataMap = new HashMap<String, QCWareDataAnsw>();
    public static Map<Integer, QCMarketDataAnsw> marketDataMap = new HashMap<Integer, QCMarketDataAnsw>();
    public static Map<String, String> wareNameMap = new HashMap<String, String>();
    public static Map<String, QCWareQuotAnsw> wareQuotMap = new HashMap<String, QCWareQuotAnsw>();
    public static Map<Integer, List<QCWareTrendAnsw>> kLineMap = new HashMap<Integer, List<QCWareTrendAnsw>>();
    public static Map<String, List<TagQCWareTickAnsw>> wareTickMap = new HashMap<String, List<TagQCWareTickAnsw>>();

    /**
     * Trading-form values are kept as raw strings, not numbers, and stay null until they are
     * assigned.
     */
    public static String currentOrderSelect;
    public static String canBuyQuanlity;
    public static String canSaleQuanlity;
    public static String keyongAmount;

    /**
     * Server entries are kept in two separate lists, one per server category, and both start
     * empty.
     */
    public static List<ServerItem> qsServersList = new ArrayList<ServerItem>();
    public static List<ServerItem> tsServersList = new ArrayList<ServerItem>();
    public static Map<String, String> traderInfoMap = new HashMap<String, String>();
    public static String pushWareId; // 当前推送的商品Id
    public static int sysStatus = 1;
    /**
     * Open-order paging state, with offset, per-request count and total all starting at zero; the
     * cancelled-order counters below follow the same pattern.
     */
    public static int openOrderOffset = 0;
    public static int openOrderCount = 0;     // 每次取多少条
    public static int openOrderTotal = 0;     // 总条数
    public static int deleOrderOffset = 0;
    public static int deleOrderCount = 0;     // 每次取多少条
    public static int deleOrderTotal = 0;     // 总条数
    public static String traderDate;
    public static String currentDate;




    /**
     * Unlike the static caches, these two objects are per instance, so callers must go through
     * shareIntance() to see the values that parseUserInfoJson filled in.
     */
    public SignAccount signAccountInfo = new SignAccount();
    public Userinfo userinfo = new Userinfo();

    /**
     * The getInt, getLong and getString calls throw JSONException when a key is absent or has the
     * wrong type. Execution then jumps straight to the catch block, so every field assigned before
     * the failing key keeps its new value and every field after it keeps its old one.
     */
    public void parseUserInfoJson(JSONObject jsonObject) {
        try {
            userinfo.Is_login_ib = jsonObject.getInt("Is_login_ib");
            userinfo.Is_recycle = jsonObject.getInt("Is_recycle");
            userinfo.Max_count = jsonObject.getInt("Max_count");
            userinfo.Ib_no = jsonObject.getInt("Ib_no");
            userinfo.Firmid = jsonObject.getInt("Firmid");
            userinfo.Max_open = jsonObject.getInt("Max_open");
            userinfo.Group_id = jsonObject.getInt("Group_id");
            userinfo.Strategy = jsonObject.getInt("Strategy");
            userinfo.Is_limit_ip = jsonObject.getInt("Is_limit_ip");
            userinfo.Gender = jsonObject.getInt("Gender");
            userinfo.Id = jsonObject.getInt("Id");
            userinfo.Is_deal = jsonObject.getInt("Is_deal");
            userinfo.Traderid = jsonObject.getLong("Traderid");
            userinfo.Id_type = jsonObject.getInt("Id_type");
            userinfo.Account_type = jsonObject.getInt("Account_type");

            userinfo.Ip = jsonObject.getString("Ip");
            userinfo.Phone = jsonObject.getString("Phone");
            userinfo.Deal_name = jsonObject.getString("Deal_name");
            userinfo.Create_time = jsonObject.getString("Create_time");
            userinfo.Creater = jsonObject.getString("Creater");
            userinfo.Id_no = jsonObject.getString("Id_no");
            userinfo.Bank_no = jsonObject.getString("Bank_no");
            userinfo.Msn = jsonObject.getString("Msn");
            userinfo.Nickname = jsonObject.getString("Nickname");
            userinfo.Del_operator = jsonObject.getString("Del_operator");
            userinfo.Mobile = jsonObject.getString("Mobile");
            userinfo.Firm = jsonObject.getString("Firm");
            userinfo.Birth_month = jsonObject.getString("Birth_month");
            userinfo.Country = jsonObject.getString("Country");
            userinfo.Qq = jsonObject.getString("Qq");
            userinfo.Email = jsonObject.getString("Email");
            userinfo.Bank_address = jsonObject.getString("Bank_address");
            userinfo.Account_name = jsonObject.getString("Account_name");
            userinfo.Username = jsonObject.getString("Username");
            userinfo.Address = jsonObject.getString("Address");
            userinfo.Bank_name = jsonObject.getString("Bank_name");
            userinfo.Del_time = jsonObject.getString("Del_time");
            userinfo.Del_operator_ip = jsonObject.getString("Del_operator_ip");

            userinfo.Nickpwd = jsonObject.getString("Nickpwd");
            // Sign_state is not read from the JSON; each successful pass up to this point sets it
            // back to 0.
            userinfo.Sign_state = 0;
            userinfo.Postcode = jsonObject.getString("Postcode");
            userinfo.Description = jsonObject.getString("Description");


            INBUtils.logE("userinfo=", userinfo.toString());

        } catch (JSONException e) {
            e.printStackTrace();

            // This is the fallback after a parse failure: it reads the server's ErrMsg and toasts
            // it on the current activity. If ErrMsg is absent, get throws a second JSONException,
            // which is only printed, so the user sees nothing.
            try {
                String errorStr = (String) jsonObject.get("ErrMsg");
                if (errorStr != null)

                    INBUtils.showToast(BullBaseActivity.currentActivity, errorStr);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    static AppDataSource instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call. All
     * users therefore share one Userinfo and one SignAccount.
     */
    public static AppDataSource shareIntance() {
        if (instance == null) {
            instance = new AppDataSource();
        }

        return instance;
    }

    /**
     * This is a per-instance flag that defaults to false as a Java boolean field, and nothing in
     * this class changes it.
     */
    public boolean isFirstPushWareQuot;
}
