package com.daldanix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daldanix.utils.Aes;
import com.daldanix.utils.INBUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps the funds and subscription tests share: the pickers (bottom list, popup list, the date range dialog with
 * its wheel dialogs), list rows as the screen's adapter draws them, and requests sent straight to the stand-in
 * MS in the app's own framing, to give the trader a signing, funds requests or subscriptions before a test.
 */
final class FundsSteps {
    /**
     * The account number used for signing and for funds requests, and checked against what the
     * screens show.
     */
    static final String ACCOUNT_NO = "6222020200112233445";
    /** An 18-digit ID number that IDCard accepts. */
    static final String ID_NO = "11010519491231002X";

    private FundsSteps() {
    }

    /**
     * Looks up a view id by its resource name. getIdentifier gives 0 for an unknown name.
     */
    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Picks a row of the bottom list (BullBaseActivity.showPopupWindow and the like). */
    static void pickFromDialogList(AppDriver app, int position) throws Exception {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(id("lv_dialog"));
        // performItemClick runs the list's listener with no row view, passing the position as the
        // id too. The settle lets its effects land before the caller asserts.
        list.performItemClick(null, position, position);
        app.settle();
    }

    /** Picks a row of the range popup (a PopupWindow). */
    static void pickFromPopup(AppDriver app, int position) throws Exception {
        // The popup is the latest PopupWindow the application shadow has recorded, not a dialog.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(id("lv_dialog"));
        list.performItemClick(null, position, position);
        app.settle();
    }

    /** The select_time dialog now showing. */
    static AlertDialog rangeDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps begintime or endtime of the range dialog, turns the wheels to the date and confirms. */
    static void pickDate(AppDriver app, AlertDialog range, String field, LocalDate date) throws Exception {
        // The field opens the wheel dialog. It must be settled before the newest alert dialog is
        // that wheel dialog and not the range dialog.
        range.findViewById(id(field)).performClick();
        app.settle();
        AlertDialog wheels = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) wheels.findViewById(id("picker_year"))).setValue(date.getYear());
        ((NumberPicker) wheels.findViewById(id("picker_month"))).setValue(date.getMonthValue());
        ((NumberPicker) wheels.findViewById(id("picker_day"))).setValue(date.getDayOfMonth());
        // Only the positive button writes the picked date back into the range field.
        wheels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    static void confirmRange(AppDriver app, AlertDialog range) throws Exception {
        range.findViewById(id("btn_ok")).performClick();
        app.settle();
    }

    /** Two days of this month, later first (so that the range is the wrong way round). */
    static LocalDate[] backwards() {
        LocalDate today = LocalDate.now();
        // On the 1st, yesterday falls in the last month, so it takes tomorrow. On the 15th this
        // gives {15th, 14th}; on the 1st it gives {2nd, 1st}.
        LocalDate other = today.getDayOfMonth() > 1 ? today.minusDays(1) : today.plusDays(1);
        return other.isAfter(today) ? new LocalDate[]{other, today} : new LocalDate[]{today, other};
    }

    /** The text the date wheels give for a day ("y-M-d"). */
    static String wheelText(LocalDate d) {
        // No zero padding: the fifth of January reads "2024-1-5".
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with header or footer views wraps its adapter. Unwrapping keeps counts and row
        // indices to the data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static String rowText(ListView list, int row, String idName) {
        // A null convertView makes the adapter build a fresh row, as it would draw it on screen.
        View v = rows(list).getView(row, null, list);
        return ((TextView) v.findViewById(id(idName))).getText().toString();
    }

    static boolean rowShows(ListView list, int row, String idName) {
        return rows(list).getView(row, null, list).findViewById(id(idName)).getVisibility() == View.VISIBLE;
    }

    // ---- straight to the stand-in MS

    static long trader(AppDriver app) {
        return app.servers.exchange.traders.get(Sessions.USER).id;
    }

    static JSONObject post(AppDriver app, int code, String json) throws Exception {
        // The app's framing: a form post of type=TC, with the body framed by reqPara under the
        // request code. The answer is unframed by parseData and read as UTF-8 JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(app.servers.ms.base() + "/app/tcrun").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            // The cast keeps the low 8 bits, so 0x85 goes as -123 and 0x89 as -119, the codes the
            // doc comments cite.
            os.write(("type=TC&body=" + URLEncoder.encode(INBUtils.reqPara(json, (byte) code), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(INBUtils.parseData(in.readAllBytes()), StandardCharsets.UTF_8));
        }
    }

    /** Signs the demo trader's ICBC account (MS -123). */
    static void sign(AppDriver app) throws Exception {
        // The server's answer counts as accepted only when it has a SuccMsg key.
        assertTrue(post(app, 0x85, "{\"Trader\":" + trader(app) + ",\"Bank_code\":\"ICBC\",\"No_type\":10,\"No_id\":\""
                + ID_NO + "\",\"Account_no\":\"" + ACCOUNT_NO + "\",\"Account_name\":\"张三\",\"Account_open\":\"北京分行\","
                + "\"Account_type\":0}").has("SuccMsg"));
    }

    /** A deposit or withdrawal request of the signed trader (MS -119), amount in 1/1000 yuan. */
    static void request(AppDriver app, boolean in, long amount) throws Exception {
        // The funds password goes as Base64 of Aes.encrypt of its MD5 string.
        String pwd = Base64.getEncoder().encodeToString(Aes.encrypt(INBUtils.getMD5Str(Sessions.PASSWORD)));
        // In_or_out is 0 for a deposit and 1 for a withdrawal.
        assertTrue(post(app, 0x89, "{\"Amount\":" + amount + ",\"In_or_out\":" + (in ? 0 : 1) + ",\"Trader\":"
                + trader(app) + ",\"Bank_name\":\"ICBC\",\"Account_no\":\"" + ACCOUNT_NO + "\",\"Nickpwd\":\"" + pwd
                + "\",\"Description\":\"\"}").has("SuccMsg"));
    }

    /** A subscription of the demo trader (MS 53). */
    static void subscribe(AppDriver app, String ware, int qty) throws Exception {
        assertTrue(post(app, 53, "{\"Traderid\":" + trader(app) + ",\"Ware_id\":\"" + ware + "\",\"Warenum\":" + qty + "}")
                .getInt("ErrNo") != 0);
    }
}
