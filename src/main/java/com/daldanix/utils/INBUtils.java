/*
 * Static helpers used across the app for four jobs: packing a ReportReq into a Base64 request body
 * and unpacking binary responses; scaling and formatting prices, dates and times as text;
 * computing margin and stop-price values from ware records in AppDataSource.wareDataMap; and
 * showing dialogs, toasts, popups and a background flash. A request goes through
 * formatRequestParams and then reqPara, which puts an 8-byte header in front of the JSON, with the
 * total length in bytes 4 to 7, low byte first. parseData reads that header layout back and
 * inflates the payload. The static isDebug flag is the only mutable state, and logE reads it.
 * Display prices are multiplied by Config.WARE_PRICE_HAND, and PriceStringToInt divides by it
 * again.
 */
package com.daldanix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.daldanix.R;
import com.daldanix.config.Config;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.BullCommunication;
import com.daldanix.network.entity.HTTPHEAD;
import com.daldanix.network.entity.QCWareDataAnsw;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.ReportReq;
import com.daldanix.widget.BullAlertDialog;
import com.daldanix.widget.JudgeDate;
import com.daldanix.widget.WheelMain;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static members, so every caller shares one isDebug flag.
 */
public class INBUtils {

    /**
     * Starts as true, so logE writes to the log until setDebug(false) is called.
     */
    private static boolean isDebug = true;

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * The flag is static, so this switches logging on or off for every later logE call in the
     * process.
     */
    public static void setDebug(boolean isDebug) {
        INBUtils.isDebug = isDebug;
    }

    // 创建popWindow
    public static PopupWindow createPopWindow() {
        // Gives a popup that is 300 pixels wide, wraps its content height, takes focus and accepts
        // outside touches. The empty BitmapDrawable background is what lets a touch outside the
        // window dismiss it. The caller still has to supply the content view.
        PopupWindow popupWindow = new PopupWindow();

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(300);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    /**
     * 组装请求参数
     * 
     * @param req
     * @param reqCode
     * @param typeStr
     * @return
     */
    public static RequestParams formatRequestParams(ReportReq req,
            byte reqCode, String typeStr) {

        // Turns req into JSON text in baos, wraps it in the binary header through reqPara, and
        // returns params with the Base64 result under "body" and typeStr under "type".
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JSONOutputStream jos = new JSONOutputStream(baos);
        jos.writeObject(req);
        jos.close();
        // baos is read only after jos has been closed. Its text is turned back into bytes in
        // reqPara with the platform default charset, the same charset toString uses here.
        String args = reqPara(baos.toString(), reqCode);
        RequestParams params = new RequestParams();
        params.put("body", args);
        params.put("type", typeStr);
        return params;
    }

    /**
     * 参数请求格式化
     * 
     * @param jsonReq
     * @param requestCode
     * @return
     */
    public static String reqPara(String jsonReq, byte requestCode) {

        // Builds one packet: an 8-byte header followed by the JSON bytes, Base64-encoded. The data
        // array has m_nLen bytes and the JSON is copied in at offset 8, so head.getLength() has to
        // be at least 8 for the copy to fit.
        HTTPHEAD head = new HTTPHEAD();
        byte[] jsonReqbyte = jsonReq.getBytes();
        // The total is stored as a short, so a body plus header longer than 32767 bytes wraps to a
        // negative length, and the array allocation below then fails.
        head.m_nLen = (short) (jsonReqbyte.length + head.getLength());
        byte[] header = new byte[8];
        // Byte 0 holds the packet flag and byte 1 the request code. Bytes 2 and 3 are always zero
        // on requests; parseData reads them back as m_nRec.
        header[0] = BullCommunication.BULL_PACKET_FLAG;
        header[1] = requestCode;
        header[2] = 0;
        header[3] = 0;

        // Writes the length little-endian. A length of 300 (0x012C) becomes header[4]=0x2C,
        // header[5]=0x01, header[6]=0, header[7]=0. parseData reassembles it in the same order.
        header[4] = (byte) (head.m_nLen & 0xff);// 最低位
        header[5] = (byte) ((head.m_nLen >> 8) & 0xff);
        header[6] = (byte) ((head.m_nLen >> 16) & 0xff);
        header[7] = (byte) (head.m_nLen >>> 24);// 最高位,无符号右移。

        // Any bytes between the end of the JSON and m_nLen stay zero.
        byte[] data = new byte[head.m_nLen];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(jsonReqbyte, 0, data, 8, jsonReqbyte.length);
        // Flag 0 is the default Base64 mode, which inserts a line break every 76 characters. The
        // replaces remove those breaks and any spaces, so the body is one unbroken string.
        return Base64.encodeToString(data, 0).replace("\n", "")
                .replace(" ", "");
    }

    /**
     *解析数据
     * 
     * @param responseBody
     * @return
     */
    public static byte[] parseData(byte[] responseBody) {
        // A valid response has at least the 8-byte header. Null or shorter input is rejected
        // before any header byte is read.
        if (responseBody == null || responseBody.length < 8) {
            throw new IllegalArgumentException("response too short");
        }
        HTTPHEAD head = new HTTPHEAD();
        // Bytes 0 and 1 are the flag and type. m_nRec is assembled from bytes 2 and 3 with byte 2
        // as the low byte, so 0x05,0x01 gives 0x0105.
        head.m_nFlag = responseBody[0];
        head.m_nType = responseBody[1];
        head.m_nRec = (short) ((responseBody[2] & 0xff | (responseBody[3] & 0xff) << 8));
        // Rebuilds the length from bytes 4 to 7 with byte 4 lowest. Byte 5 is masked to 0xff00,
        // and byte 6 is shifted to the top and then unsigned-shifted right by 8, so neither can
        // sign-extend. For example, 2C 01 00 00 gives 300.
        head.m_nLen = (responseBody[4] & 0xff | (responseBody[5] << 8) & 0xff00
                | (responseBody[6] << 24) >>> 8 | (responseBody[7] << 24));

        // A length below 8 leaves no room for the header. A set top bit in byte 7 makes the value
        // negative, and that is rejected here too.
        if (head.m_nLen < 8) {
            throw new IllegalArgumentException("invalid response length");
        }
        // The length is clamped to what actually arrived. A header claiming 300 bytes on a
        // 200-byte buffer yields 192 payload bytes, and bytes past m_nLen are ignored.
        int packetLen = (int) Math.min(head.m_nLen, responseBody.length);

        // 跳过8字节包头
        byte[] data = new byte[packetLen - 8];
        System.arraycopy(responseBody, 8, data, 0,
                packetLen - 8);

        // Only the bytes after the header go to ZLibUtils.decompress, and its result is returned
        // as is.
        return ZLibUtils.decompress(data);
    }

    /**
     * Writes only while isDebug is true. The "" + concatenation turns a null tag or content into
     * the text "null", so Log.e never receives null.
     */
    public static void logE(String tag, String content) {
        if (isDebug) {
            Log.e("" + tag, "" + content);
        }
    }

    public static void byteCopyFormString(byte[] data, String content) {
        content.getBytes();
    }

    /**
     * 设置查询时间
     * 
     * @param timepickerview
     * @param wheelMain
     * @param context
     * @param beginOrEnd
     *            1：开始时间选择2：结束时间
     * @param begin
     * @param end
     */
    public static void SetQueryTime(View timepickerview, final WheelMain wheelMain,
            Context context, int beginOrEnd, final TextView begin,
            final TextView end) {
		// Builds today's date as unpadded year-month-day text, parses it back to reset the
		// calendar to midnight, and starts the wheel at that day. beginOrEnd 1 writes the chosen
		// time to begin and 2 writes it to end. Any other value shows no dialog, although the
		// wheel has already been initialised.
		Calendar calendar = Calendar.getInstance();
		String time = String.valueOf(calendar.get(Calendar.YEAR)) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				// If parsing fails, the calendar keeps the current moment. The year, month and day
				// read below are the same either way.
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Calendar.MONTH is zero-based and is passed on unchanged, so initDateTimePicker receives
		// 0 for January.
		wheelMain.initDateTimePicker(year, month, day);
		switch (beginOrEnd) {
        case 1:
            new AlertDialog.Builder(context)
                    .setTitle(R.string.select_date)
                    .setView(timepickerview)
                    .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // The selected value is copied only on confirm. The cancel
                                    // listener is empty, but the dialog still closes through the
                                    // button's default dismissal.
                                    begin.setText(wheelMain.getTime());

                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                }
                            }).show();

            break;
        case 2:

            new AlertDialog.Builder(context)
                    .setTitle(R.string.select_date)
                    .setView(timepickerview)
                    .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {

                                    end.setText(wheelMain.getTime());

                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                }
                            }).show();

            break;
        default:
            break;
		}
    }

    /**
     * 将一int转为以网络字节顺序排列的byte[],高字节放到低索引处
     * 
     * @param intValue
     * @return
     */
    public static byte[] intToByteArrayInNBO(int intValue) {
        // Writes the value big-endian, highest byte first: 0x12345678 becomes {0x12, 0x34, 0x56,
        // 0x78}. byteArrayToIntInNBO reverses this.
        byte[] byt = new byte[4];

        for (int i = 0; i < 4; i++) {
            // The cast keeps only the low 8 bits after the shift, so byte i holds bits 31-8i down
            // to 24-8i.
            byt[i] = (byte) (intValue >>> (24 - (i * 8)));
        }

        return byt;
    }

    public static void showDialogWithTitle(Context context, String message,
            String title) {
        // The dialog cannot be cancelled with back or an outside touch; only the button closes it.
        // A null message is shown as "null".
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage("" + message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }

    public static void showBullAlertDialog(Context context, String message) {
        // All behaviour is delegated to BullAlertDialog.getInstance with the given message.
        BullAlertDialog.getInstance(context, message);
    }

    /**
     * 将网络字节顺序的byte转化为int
     * 
     * @param byts
     * @param offset
     *            偏移量
     * @return
     */
    public static int byteArrayToIntInNBO(byte[] byts, int offset) {
        // Reads four bytes starting at offset, highest first, so offset+4 must not exceed the
        // array length. Masking with 0xFF stops negative bytes from sign-extending, and since the
        // shifted bytes never overlap, += works like OR. For example, 00 00 01 2C gives 300.
        int intValue = 0;

        for (int i = 0; i < 4; i++) {
            int shift = (3 - i) * 8;
            intValue += (byts[i + offset] & 0xFF) << shift;
        }
        return intValue;
    }

    public static String GetShowMinDistanceString(double value) {
        // Scales by WARE_PRICE_HAND, then formats with exactly two decimals through
        // DoubleFormatTwoPoint.
        return DoubleFormatTwoPoint(value * Config.WARE_PRICE_HAND);
    }

    public static String getTodayDateTime() {
        // Uses the device's default time zone, with 24-hour time.
        Date date = new Date();
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFm.format(date);
    }

    /**
     * Left-pads to six digits and reads them as HHmmss: "93005" becomes "093005", giving
     * "09:30:05", or "09:30" when all is false. Digits past the sixth are ignored.
     */
    public static String getTimeByInt(String timeStr, boolean all) {

        for (int i = timeStr.length(); i < 6; i++) {
            timeStr = "0" + timeStr;
        }

        String hour = timeStr.substring(0, 2);
        String min = timeStr.substring(2, 4);
        String ss = timeStr.substring(4, 6);

        return all ? (hour + ":" + min + ":" + ss) : (hour + ":" + min);
    }

    /**
     * Left-pads to eight digits and reads them as yyyyMMdd; a seven-digit input gains one leading
     * zero. When all is false the year is dropped and only month-day is returned.
     */
    public static String getDateByInt(String dateStr, boolean all) {

        for (int i = dateStr.length(); i < 8; i++) {
            dateStr = "0" + dateStr;
        }

        String year = dateStr.substring(0, 4);
        String month = dateStr.substring(4, 6);
        String day = dateStr.substring(6, 8);

        return all ? (year + "-" + month + "-" + day) : (month + "-" + day);

    }

    /**
     * Current clock time only, 24-hour, in the default time zone.
     */
    public static String getTime() {

        Date date = new Date();
        SimpleDateFormat dateFm = new SimpleDateFormat("HH:mm:ss");
        return dateFm.format(date);

    }

    /**
     * Unlike the text built in SetQueryTime, month and day are zero-padded to two digits here.
     */
    public static String getDateString() {
        Calendar c = Calendar.getInstance();
        String current_year = "" + c.get(Calendar.YEAR);
        String current_month = "" + (c.get(Calendar.MONTH) + 1);// 月份从0开始
        String current_day = "" + c.get(Calendar.DAY_OF_MONTH);

        if (current_month.length() < 2)
            current_month = "0" + current_month;
        if (current_day.length() < 2)
            current_day = "0" + current_day;
        return current_year + "-" + current_month + "-" + current_day;
    }

    /**
     * Accepts dash-separated year, month and day, padded or not, and packs them as year*10000 +
     * month*100 + day. For example, year Y with month 3 and day 9 gives Y*10000 + 309. Parts after
     * the third are ignored, and a non-numeric part throws NumberFormatException.
     */
    public static int DateFromStringToInt(String date) {

        if (date == null || "".equals(date))
            return 0;

        int dateInt = 0;
        String[] dates = date.split("-");

        for (int i = 0; i < dates.length; i++) {

            if (i == 0) {
                dateInt = dateInt + Integer.valueOf(dates[i]) * 10000;

            }
            if (i == 1) {
                dateInt = dateInt + Integer.valueOf(dates[i]) * 100;
            }
            if (i == 2) {
                dateInt = dateInt + Integer.valueOf(dates[i]);
            }

        }

        return dateInt;
    }

    /**
     * 保留两位小数
     */
    public static double getFloat2(double number, double index) {
        // Multiplies first, then rounds to two decimals with DecimalFormat's default half-even
        // rounding and parses the text back: 3.14159 × 10 gives 31.42.
        DecimalFormat df = new DecimalFormat("##0.00");
        return Double.valueOf(df.format(number * index));
    }

    /**
     * 三位数
     * 
     * @param number
     * @param index
     * @return
     */
    public static double getFloat3(double number, double index) {
        // Same as getFloat2 with three decimals: 3.14159 × 10 gives 31.416.
        DecimalFormat df = new DecimalFormat("##0.000");
        return Double.valueOf(df.format(number * index));
    }

    /**
     * Any text that parses to zero, such as "0", "0.00" or "-0", becomes "--". Other numbers come
     * back unchanged, and non-numeric text throws NumberFormatException.
     */
    public static String switchZeroToSign(String passStr) {
        String str = passStr;

        if (Double.parseDouble(passStr) == 0) {
            str = "--";
        }
        return str;
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Each value maps to its Chinese weekday
     * name, and Monday is the fallback.
     */
    public static String getWeekString() {

        Calendar c = Calendar.getInstance();
        if (c == null)
            return "星期一";

        if (2 == c.get(Calendar.DAY_OF_WEEK))
            return "星期一";
        else if (3 == c.get(Calendar.DAY_OF_WEEK))
            return "星期二";
        else if (4 == c.get(Calendar.DAY_OF_WEEK))
            return "星期三";
        else if (5 == c.get(Calendar.DAY_OF_WEEK))
            return "星期四";
        else if (6 == c.get(Calendar.DAY_OF_WEEK))
            return "星期五";
        else if (7 == c.get(Calendar.DAY_OF_WEEK))
            return "星期六";
        else if (1 == c.get(Calendar.DAY_OF_WEEK))
            return "星期日";

        return "星期一";

    }

    public static int PriceStringToInt(String price) {
        // Reverses the WARE_PRICE_HAND scaling used for display. The cast truncates toward zero,
        // so a quotient of 12.99 becomes 12.
        double val = Double.valueOf(price) / Config.WARE_PRICE_HAND;
        return (int) val;
    }

    public static int TimeNowHHMMSSss() {
        // Returns the low 32 bits of the millisecond clock, which can be negative, not an
        // hour-minute-second value.
        return (int) System.currentTimeMillis();
    }

    public static String FloatFormatTwoPoint(double scale) {
        // "##0.00" forces at least one integer digit, exactly two decimals and no grouping: 0.5
        // gives "0.50" and 1234.5 gives "1234.50".
        DecimalFormat fnum = new DecimalFormat("##0.00");
        return fnum.format(scale);
    }

    public static String FloatFormatPoint(double scale) {
        // One decimal, rounded half-even: 2.25 gives "2.2".
        DecimalFormat fnum = new DecimalFormat("##0.0");
        return fnum.format(scale);
    }

    public static String DoubleFormatTwoPoint(double scale) {
        DecimalFormat fnum = new DecimalFormat("##0.00");
        return fnum.format(scale);
    }

    public static String DoubleFormatTwoPoint(String scale) {
        // Unlike the double overload, this one multiplies by WARE_PRICE_HAND before formatting.
        // Null or empty input is treated as "0", which gives "0.00".
        DecimalFormat fnum = new DecimalFormat("##0.00");

        if (scale == null || "".equals(scale)) {
            scale = "0";
        }

        double scaled = (Double.parseDouble(scale) * Config.WARE_PRICE_HAND);
        
        return fnum.format(scaled);
    }

    public static String HHMMSSFromInt(int n_time) {
        // %06d already pads to six digits, so 93005 becomes "093005" and then "09:30:05". Values
        // with more than six digits keep only their first six characters.
        String temp = String.format("%06d", n_time);
        for (int i = temp.length(); i < 6; i++) {
            temp = "0" + temp;
        }
        return temp.substring(0, 2) + ":" + temp.substring(2, 4) + ":"
                + temp.substring(4, 6);
    }

    public static String YYMMDDFromInt(int date) {
        // The number is padded to eight digits, then split as yyyy-MM-dd: 50607 becomes "00050607"
        // and then "0005-06-07".
        String temp = String.format("%06d", date);
        for (int i = temp.length(); i < 8; i++) {
            temp = "0" + temp;
        }
        return temp.substring(0, 4) + "-" + temp.substring(4, 6) + "-"
                + temp.substring(6, 8);
    }

    public static int StringToInt(String s) {
        // Parses as a double and truncates toward zero, so "12.9" gives 12 and "-1.5" gives -1.
        return Double.valueOf(s).intValue();
    }

    public static void showToast(Context context, String message) {
        // A short toast centred on screen. A null message is shown as "null".
        Toast toast = Toast.makeText(context, "" + message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static int setFieldTextColor(double currentPrice, double zuoshouPrice) {
        // Returns the red shade when the current price is above the reference, the green shade
        // when it is below, and light gray when they are equal. A NaN on either side fails both
        // comparisons, so it also gives gray.
        int currentColor = Color.LTGRAY;
        if (currentPrice > zuoshouPrice) {
            currentColor = Color.rgb(226, 64, 56);
        } else if (currentPrice < zuoshouPrice) {
            currentColor = Color.rgb(157, 236, 155);
        } else {
            currentColor = Color.LTGRAY;
        }
        return currentColor;

    }

    /** MD5摘要，返回中间16位的大写hex编码 */
    public static String getMD5Str(String str) {
        // Hashes the UTF-8 bytes of str with MD5. The 16-byte digest becomes 32 hex characters, so
        // characters 8 to 23 come from digest bytes 4 to 11.
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Single-digit hex values get a leading zero, so 0x0A becomes "0a" and every byte
            // takes exactly two characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.substring(8, 24).toString().toUpperCase();
    }

    /**
     * @param wareID
     * @param qtyStr
     * @param gg
     * @return 卖出保证金
     */
    public static String GetSellBailValue(String wareID, String qtyStr, int gg) {
        // wareID must be a key in AppDataSource.wareDataMap. Empty qtyStr falls back to the
        // minimum order unit, rounded to a whole number. With the point flag the margin is
        // hand×qty×bailValue/1000, further divided by gg when gg is not 0: hand 10, qty 2 and bail
        // 500 give "10.00", and with gg=4 "2.50". The ratio flag gives an empty string, and any
        // other flag gives "0".
        QCWareDataAnsw qcWareDataAnsw = AppDataSource.wareDataMap.get(wareID);

        DecimalFormat fnum = new DecimalFormat("##0");
        double resultPrice = 0;
        double qty = Double
                .parseDouble(qtyStr.length() == 0
                        ? fnum.format(qcWareDataAnsw.getM_nMinOrderUnit())
                        : qtyStr);
        String bailValue;
        if (qcWareDataAnsw.getM_cBailFlag() == Config.WARE_BAIl_FLAG_POINT) {
        	double price;
        	if(gg==0){
        		price=(qcWareDataAnsw.getM_nQuantityHand()
        				* qty
        				* qcWareDataAnsw.getM_nBailValue())
        				/ 1000;
            	
         }
        else {
        		price=( qcWareDataAnsw.getM_nQuantityHand()
        
				* qty
				* qcWareDataAnsw.getM_nBailValue()) / gg/1000;
        		 	
        	}
        	bailValue = DoubleFormatTwoPoint(price);
        } else if (qcWareDataAnsw.getM_cBailFlag() == Config.WARE_BAIl_FLAG_RATIO) {
            bailValue = "";
        } else {
            bailValue = fnum.format(resultPrice);
        }

        return bailValue;
    }

    /**
     * @param wareId
     * @param qtyStr
     * @param gg
     * @return 买入保证金
     */
    public static String GetBuyBailValue(String wareId, String qtyStr, int gg) {

        // Same lookup and fallback as GetSellBailValue, but the divisor is 100000 instead of 1000.
        // Hand 10, qty 2 and bail 500 give 0.1, shown as "0.10"; with gg=4 the result is 0.025,
        // shown as "0.02" after half-even rounding.
        QCWareDataAnsw qcWareDataAnsw = AppDataSource.wareDataMap.get(wareId);

        double resultPrice = 0;
        DecimalFormat fnum = new DecimalFormat("##0");
        double qty = Double
                .parseDouble(qtyStr.length() == 0
                        ? fnum.format(qcWareDataAnsw.getM_nMinOrderUnit())
                        : qtyStr);

        String bailValue;
        if (qcWareDataAnsw.getM_cBailFlag() == Config.WARE_BAIl_FLAG_POINT) {
        	double price;
        	if(gg==0){
        	 price=( qcWareDataAnsw.getM_nQuantityHand()
					* qty
					* qcWareDataAnsw.getM_nBailValue()) / 100000;

        	}else{
            price = qcWareDataAnsw.getM_nQuantityHand()
                    * qty
                    * qcWareDataAnsw.getM_nBailValue() / gg/100000;      	
        	}
            bailValue=DoubleFormatTwoPoint(price);
        } else if (qcWareDataAnsw.getM_cBailFlag() == Config.WARE_BAIl_FLAG_RATIO) {
            bailValue = "";
        } else {
            bailValue = fnum.format(resultPrice);
        }
        return bailValue;
    }

    /**
     * 止损价-1
     * 
     * @param ware
     * @param priceValue
     * @return
     */
    public static String GetMinusPrice(QCWareDataAnsw ware, String priceValue) {

        // Multiplies the entered price by 1000 and subtracts one minimum price step. If the value
        // is at or below one step, it is set to exactly one step, so the result never drops below
        // it. Entering "5" with a step of 10 gives 4990, which is then scaled by WARE_PRICE_HAND.
        // Empty input gives one step.
        double minloss = ware.getM_nMinOrderPrice();
        double val = Double.parseDouble(priceValue.length() == 0 ? "0.0"
                : priceValue) * 1000;
        if (val <= minloss) {
            val = minloss;
        } else {
            val = val - minloss;
        }
        return DoubleFormatTwoPoint(val * Config.WARE_PRICE_HAND);

    }

    /**
     * 止损价+1
     * 
     * @param ware
     * @param priceValue
     * @return
     */
    public static String GetAddPrice(QCWareDataAnsw ware, String priceValue) {
        // Multiplies the entered price by 1000 and adds one minimum price step, with no upper
        // bound. Empty input counts as 0, so the result is a single step scaled by
        // WARE_PRICE_HAND.
        double val = Double.parseDouble(priceValue.length() == 0 ? "0.0"
                : priceValue) * 1000;
        val = val + ware.getM_nMinOrderPrice();
        return DoubleFormatTwoPoint(val * Config.WARE_PRICE_HAND);

    }

    
    	 /**
		 * 
		 * @param view
		 * @param color
		 *            rgb颜色值
		 */
		public static void transViewBackground(final View view, int color) {
			// Flashes the view: the colour is applied when the animation starts, the alpha fades
			// from 1 to 0.8 over one second, and the background becomes transparent at the end.
			// fillAfter is false, so the alpha returns to full. Any background the view had before
			// is not restored.
			final int sColor = color;
			AlphaAnimation animation = new AlphaAnimation(1.f, 0.8f);
			animation.setDuration(1000);
			animation.setFillAfter(false);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					view.setBackgroundColor(sColor);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setBackgroundColor(Color.TRANSPARENT);
				}
			});

			// The listener callbacks, not this call, change the background, so the colour appears
			// only once the animation actually starts.
			view.startAnimation(animation);

		}
    /**
     * Fills five bid and five offer levels, so every price and quantity array must have at least 5
     * entries. Prices are scaled by WARE_PRICE_HAND and coloured against the previous price, and
     * quantities are always yellow.
     */
    public static void setBuySaleView(View view, QCWareQuotAnsw wareQuot) {

        ((TextView) view.findViewById(R.id.buy_five_price)).setText(""
                + getFloat2(wareQuot.getM_nBidPrice()[4], Config.WARE_PRICE_HAND));
        ((TextView) view.findViewById(R.id.buy_four_price)).setText(""
                + getFloat2(wareQuot.getM_nBidPrice()[3], Config.WARE_PRICE_HAND));
        ((TextView) view.findViewById(R.id.buy_three_price)).setText(""
                + getFloat2(wareQuot.getM_nBidPrice()[2], Config.WARE_PRICE_HAND));
        ((TextView) view.findViewById(R.id.buy_two_price)).setText(""
                + getFloat2(wareQuot.getM_nBidPrice()[1], Config.WARE_PRICE_HAND));
        ((TextView) view.findViewById(R.id.buy_one_price)).setText(""
                + getFloat2(wareQuot.getM_nBidPrice()[0], Config.WARE_PRICE_HAND));

        ((TextView) view.findViewById(R.id.sale_five_price)).setText(""
                + getFloat2(wareQuot.getM_nOfferPrice()[4], Config.WARE_PRICE_HAND));
        ((TextView) view.findViewById(R.id.sale_four_price)).setText(""
                + getFloat2(wareQuot.getM_nOfferPrice()[3], Config.WARE_PRICE_HAND));
        ((TextView) view.findViewById(R.id.sale_three_price)).setText(""
                + getFloat2(wareQuot.getM_nOfferPrice()[2], Config.WARE_PRICE_HAND));
        ((TextView) view.findViewById(R.id.sale_two_price)).setText(""
                + getFloat2(wareQuot.getM_nOfferPrice()[1], Config.WARE_PRICE_HAND));
        ((TextView) view.findViewById(R.id.sale_one_price)).setText(""
                + getFloat2(wareQuot.getM_nOfferPrice()[0], Config.WARE_PRICE_HAND));

        // 买价

        ((TextView) view.findViewById(R.id.buy_five_price)).setTextColor(setFieldTextColor(
                        wareQuot.getM_nBidPrice()[4], wareQuot.getM_nPrePrice()));
        
        ((TextView) view.findViewById(R.id.buy_four_price)).setTextColor(setFieldTextColor(
                        wareQuot.getM_nBidPrice()[3], wareQuot.getM_nPrePrice()));
        
        ((TextView) view.findViewById(R.id.buy_three_price)).setTextColor(setFieldTextColor(
                        wareQuot.getM_nBidPrice()[2], wareQuot.getM_nPrePrice()));
        
        ((TextView) view.findViewById(R.id.buy_two_price)).setTextColor(setFieldTextColor(
                        wareQuot.getM_nBidPrice()[1], wareQuot.getM_nPrePrice()));
       
        ((TextView) view.findViewById(R.id.buy_one_price)).setTextColor(setFieldTextColor(
                        wareQuot.getM_nBidPrice()[0], wareQuot.getM_nPrePrice()));

        // 卖价
        ((TextView) view.findViewById(R.id.sale_five_price)).setTextColor(setFieldTextColor(
                        wareQuot.getM_nOfferPrice()[4], wareQuot.getM_nPrePrice()));
       
        ((TextView) view.findViewById(R.id.sale_four_price)).setTextColor(setFieldTextColor(
                        wareQuot.getM_nOfferPrice()[3], wareQuot.getM_nPrePrice()));

        ((TextView) view.findViewById(R.id.sale_three_price)).setTextColor(setFieldTextColor(
                        wareQuot.getM_nOfferPrice()[2], wareQuot.getM_nPrePrice()));

        ((TextView) view.findViewById(R.id.sale_two_price)).setTextColor(setFieldTextColor(
                        wareQuot.getM_nOfferPrice()[1], wareQuot.getM_nPrePrice()));

        ((TextView) view.findViewById(R.id.sale_one_price)).setTextColor(setFieldTextColor(
                        wareQuot.getM_nOfferPrice()[0], wareQuot.getM_nPrePrice()));

        // 买卖数量

        ((TextView) view.findViewById(R.id.buy_five_num)).setText(""
                + wareQuot.getM_nBidQty()[4]);
        ((TextView) view.findViewById(R.id.buy_four_num)).setText(""
                + wareQuot.getM_nBidQty()[3]);
        ((TextView) view.findViewById(R.id.buy_three_num)).setText(""
                + wareQuot.getM_nBidQty()[2]);
        ((TextView) view.findViewById(R.id.buy_two_num)).setText(""
                + wareQuot.getM_nBidQty()[1]);
        ((TextView) view.findViewById(R.id.buy_one_num)).setText(""
                + wareQuot.getM_nBidQty()[0]);

        ((TextView) view.findViewById(R.id.sale_five_num)).setText(""
                + wareQuot.getM_nOfferQty()[4]);
        ((TextView) view.findViewById(R.id.sale_four_num)).setText(""
                + wareQuot.getM_nOfferQty()[3]);
        ((TextView) view.findViewById(R.id.sale_three_num)).setText(""
                + wareQuot.getM_nOfferQty()[2]);
        ((TextView) view.findViewById(R.id.sale_two_num)).setText(""
                + wareQuot.getM_nOfferQty()[1]);
        ((TextView) view.findViewById(R.id.sale_one_num)).setText(""
                + wareQuot.getM_nOfferQty()[0]);

        ((TextView) view.findViewById(R.id.buy_five_num)).setTextColor(Color
                .rgb(246, 214, 71));
        ((TextView) view.findViewById(R.id.buy_four_num)).setTextColor(Color
                .rgb(246, 214, 71));
        ((TextView) view.findViewById(R.id.buy_three_num)).setTextColor(Color
                .rgb(246, 214, 71));
        ((TextView) view.findViewById(R.id.buy_two_num)).setTextColor(Color
                .rgb(246, 214, 71));
        ((TextView) view.findViewById(R.id.buy_one_num)).setTextColor(Color
                .rgb(246, 214, 71));
        ((TextView) view.findViewById(R.id.sale_five_num)).setTextColor(Color
                .rgb(246, 214, 71));
        ((TextView) view.findViewById(R.id.sale_four_num)).setTextColor(Color
                .rgb(246, 214, 71));
        ((TextView) view.findViewById(R.id.sale_three_num))
                .setTextColor(Color.rgb(246, 214, 71));
        ((TextView) view.findViewById(R.id.sale_two_num)).setTextColor(Color
                .rgb(246, 214, 71));
        ((TextView) view.findViewById(R.id.sale_one_num)).setTextColor(Color
                .rgb(246, 214, 71));
    }

  
}
