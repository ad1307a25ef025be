/*
 * Registration screen that gathers a trader's personal, identity and bank details and registers
 * the account with the server. On creation it fills the membership and bank pickers from resource
 * arrays, then asks the server for both lists and replaces the arrays and selections when the
 * replies arrive. Submitting runs local checks and asks the server to confirm the SMS code; only
 * if the server raises no error does it post the registration JSON. A successful registration
 * stores phone, login name and encrypted password in the "user_info" preferences and closes the
 * screen. Every request reports completion by posting closeCode to the inherited handler, on
 * success and on failure.
 */
package com.daldanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.AgreementBean;
import com.daldanix.config.Config;
import com.daldanix.network.entity.ReportRequest;
import com.daldanix.utils.Aes;
import com.daldanix.utils.Captchautil;
import com.daldanix.utils.FileImageUploadUtil;
import com.daldanix.utils.INBUtils;
import com.daldanix.utils.JSONOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view it wires up; onClick dispatches on the view
 * id.
 */
public class BullRegActivity extends BullBaseActivity implements OnClickListener {
	private ImageButton back_btn;
	private CheckBox read_cb;
	private TextView agreement_tv, txt_id_type, txt_prompt;
	/**
	 * Static, so every instance of this screen shares one captcha generator.
	 */
	private static Captchautil captcha = Captchautil.getIntance();
	/**
	 * Rebuilt from the server's membership list in selVipList, in the same order as hyvips and
	 * vipsId.
	 */
	private List<VipInfo> vipinfos = new ArrayList<VipInfo>();
	private List<BankInfo> bankinfos = new ArrayList<BankInfo>();
	private EditText edit_qq, edit_phone, edit_login_name, edit_passwrod,
			edit_repasswrod, edit_email, edit_name, edit_bank,
			edit_account_name, edit_ID;
	private TextView edit_ziliao;
	private Button btn_login_name, btn_get_verify, btn_upload_img,
			btn_upload_text, btn_regsubmit;
	private EditText edit_verify;
	private RadioGroup sex_rg;
	private File vFile;
	private Bitmap bitmap;
	private TextView img_text;
	private ImageView img;
	/**
	 * sexStr defaults to the label of the first gender option, matching gender_type 0. Only
	 * gender_type goes into the request.
	 */
	private String sexStr = "男", verify, login_name, password, file_path = "",
			picture_path = "", repassword, qq, phone, email, name, bank, ID,// 注册提交数据
			account_name, postCode, openBank, detailAddress;
	private ImageButton captchaBtn;
	/**
	 * Holds the text of the captcha image shown. It is read right after each createBitmap call,
	 * here and in onClick, so it stays paired with the image on screen.
	 */
	private static String code;
	private int gender_type = 0;
	private Thread uploadThread;
	private TextView txt_khbank, txt_hyvip;
	/**
	 * khbanks and bankcodes are parallel arrays indexed by the tag of txt_khbank. They start from
	 * resources and are replaced together by selBankList.
	 */
	private String[] khbanks, hyvips, bankcodes;
	/**
	 * vipsId runs parallel to hyvips and idtypeCodes to idtypes, so each pair must keep the same
	 * length and order.
	 */
	private int[] vipsId, idtypeCodes;
	private String[] idtypes;
	public static String[] bankAccountTypes = new String[] { "借记卡", "薪金卡" };
	/**
	 * Maps the account-type picker position to the number sent as Account_type. Position 0 sends 0
	 * and position 1 sends 1.
	 */
	private static int[] accountTypesIndex = { 0, 1 };
	/**
	 * Copied from the picker tags in regSubmitData and read later by submitRegdata, after the
	 * server has confirmed the SMS code.
	 */
	private int index, idtypeIndex, accountTypeIndex;
	/**
	 * Created on the first countdown request and reused after that.
	 */
	private INBCount inbCount;
	private TextView accountTypeTextView;
	private EditText addressEditText, openBankEditText, postCodeEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		// currentActivity is assigned before initView and init, because later clicks and dialogs
		// use it.
		currentActivity = this;
		AppAplication.addActivity(currentActivity);
		// initView must run before init, because init writes text and tags into the views it
		// finds.
		initView();
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks leave the current image unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
				if (isHasSdcard()) {
					// When external storage exists, the camera intent from choiceDialog was given
					// EXTRA_OUTPUT. The full image is therefore in this file, not in the result
					// extras.
					getImage(SDCARD_ROOT_PATH + "/bi.data/" + "cameraTmp.png");
				} else {
					// Without EXTRA_OUTPUT the camera returns only a small thumbnail under the
					// "data" extra.
					bitmap = (Bitmap) data.getExtras().get("data");
					img.setImageBitmap(bitmap);
					img_text.setVisibility(View.GONE);
				}
			} else if (requestCode == REQUEST_CODE_CHOICE_PICTURE) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				cursor.moveToFirst();
				cursor.getString(0);
				// Column 1 of the query result is used as the file path. The other getString calls
				// return values that nothing reads.
				String imgPath = cursor.getString(1);
				cursor.getString(2);
				cursor.getString(3);
				vFile = new File(imgPath);
				cursor.close();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// Asks the decoder to subsample by a factor of 10 per side to limit memory. The
				// decoder may round this factor down to a power of two.
				options.inSampleSize = 10;
				bitmap = BitmapFactory.decodeFile(imgPath, options);
				img.setImageBitmap(bitmap);
				img_text.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化控件 界面
	 */
	public void initView() {
		captchaBtn = (ImageButton) findViewById(R.id.iv_verify_num);
		captchaBtn.setImageBitmap(captcha.createBitmap());
		code = captcha.getCode();
		back_btn = (ImageButton) findViewById(R.id.action_back);
		back_btn.setOnClickListener(this);
		read_cb = (CheckBox) findViewById(R.id.read_cb);
		agreement_tv = (TextView) findViewById(R.id.agreement_tv);
		agreement_tv.setOnClickListener(this);
		read_cb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreement_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_id_type = (TextView) findViewById(R.id.txt_id_type);
		txt_khbank = (TextView) findViewById(R.id.txt_khbank);
		txt_hyvip = (TextView) findViewById(R.id.txt_hyvip);
		txt_prompt = (TextView) findViewById(R.id.txt_prompt);
		// The icon's bounds are set to half its minimum size. setCompoundDrawables, unlike the
		// intrinsic-bounds variant, draws with exactly these bounds.
		Drawable img_top = getResources().getDrawable(R.drawable.prompt);
		img_top.setBounds(0, 0, img_top.getMinimumWidth() / 2, img_top.getMinimumHeight() / 2);
		txt_prompt.setCompoundDrawables(img_top, null, null, null);
		sex_rg = (RadioGroup) findViewById(R.id.sex_rg);
		edit_login_name = (EditText) findViewById(R.id.edit_login_name);// 登录名
		edit_name = (EditText) findViewById(R.id.edit_name);// 姓名
		edit_passwrod = (EditText) findViewById(R.id.edit_passwrod);// 密码
		edit_repasswrod = (EditText) findViewById(R.id.edit_repasswrod);// 重复密码
		edit_email = (EditText) findViewById(R.id.edit_email);// 邮箱
		edit_phone = (EditText) findViewById(R.id.edit_phone);// 手机
		edit_bank = (EditText) findViewById(R.id.edit_bank);// 银行账户
		edit_account_name = (EditText) findViewById(R.id.edit_account_name);// 户名
		edit_ID = (EditText) findViewById(R.id.edit_ID);// 证件号
		edit_qq = (EditText) findViewById(R.id.edit_qq);// qq
		edit_verify = (EditText) findViewById(R.id.edit_verify);// 验证码
		btn_login_name = (Button) findViewById(R.id.btn_login_name);
		btn_get_verify = (Button) findViewById(R.id.btn_get_verify);
		btn_regsubmit = (Button) findViewById(R.id.btn_regsubmit);// 提交
		accountTypeTextView = (TextView) findViewById(R.id.txt_accountType);// 账户类型：借记卡、薪金卡
		postCodeEditText = (EditText) findViewById(R.id.edit_postCode);// 银行邮编
		addressEditText = (EditText) findViewById(R.id.edit_address);// 银行地址
		openBankEditText = (EditText) findViewById(R.id.edit_openBank);// 开户行
		btn_login_name.setOnClickListener(this);
		btn_get_verify.setOnClickListener(this);
		btn_regsubmit.setOnClickListener(this);
		txt_khbank.setOnClickListener(this);
		txt_hyvip.setOnClickListener(this);
		txt_id_type.setOnClickListener(this);
		accountTypeTextView.setOnClickListener(this);
		sex_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// sexStr takes the label of the checked button. gender_type changes only for the
				// two known ids.
				sexStr = ((RadioButton) group.findViewById(checkedId)).getText().toString();
				switch (checkedId) {
				case R.id.sex_boy:
					gender_type = 0;
					break;
				case R.id.sex_girl:
					gender_type = 1;
					break;
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// uploadThread is created in init, which onCreate calls, so it is not null here.
		uploadThread.interrupt();
	}

	/**
	 * 初始化数据
	 */
	public void init() {
		// Resource arrays give the pickers content before the server replies arrive.
		khbanks = getResources().getStringArray(R.array.paytypes);
		bankcodes = getResources().getStringArray(R.array.bankcodes);
		hyvips = getResources().getStringArray(R.array.hyvips);
		vipsId = getResources().getIntArray(R.array.vipsId);
		idtypes = getResources().getStringArray(R.array.idtypes);
		idtypeCodes = getResources().getIntArray(R.array.idtypecodes);
		// Both requests run asynchronously. Their replies overwrite the arrays and reset the
		// selections to index 0.
		selVipList(new ReportRequest(true));
		selBankList(new ReportRequest(true));
		// Each picker's tag holds the selected index that regSubmitData and submitRegdata later
		// cast to Integer, so each tag must stay an int.
		accountTypeTextView.setText(bankAccountTypes[0]);
		accountTypeTextView.setTag(0);
		txt_khbank.setText(khbanks[0]);
		txt_khbank.setTag(0);
		txt_hyvip.setText(hyvips[0]);
		txt_hyvip.setTag(0);
		txt_id_type.setText(idtypes[0]);
		txt_id_type.setTag(0);

		// Uploads vFile to Config.UPLOADURL, keeps the returned path in picture_path and clears
		// isFirstImg.
		uploadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				picture_path = uploadUtil.uploadFile(vFile, Config.UPLOADURL);
				isFirstImg = false;
			}

		});
	}

	private void getVerifyCode() {
		String phone_str = edit_phone.getText().toString();

		// Checks the phone number locally before any request. Empty input and invalid numbers each
		// get their own message.
		if (isEmpty(phone_str)) {
			showToast("请输入电话号码!");
		} else if (!isPhoneNumer(phone_str)) {
			showToast("电话号码不合法!");
		} else {
			// The button is disabled before the request so repeated taps cannot queue several SMS
			// requests while the countdown runs.
			btn_get_verify.setEnabled(false);
			countdownHandler.sendEmptyMessage(0);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("type", "TC");
			params.put("phone", phone_str);
			client.post(Config.SENDSMS_URL, params, new JsonHttpResponseHandler() {

				@Override
				protected Object parseResponse(byte[] responseBody) throws JSONException {
					byte[] data = INBUtils.parseData(responseBody);
					return super.parseResponse(data);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					INBUtils.logE("注册getVerifyCode() response==", response.toString());
					try {
						// A reply with neither SuccMsg nor ErrMsg shows nothing.
						if (response.has("SuccMsg")) {
							showToast(response.getString("SuccMsg"));
						} else if (response.has("ErrMsg")) {
							showToast(response.getString("ErrMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(closeCode);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					handler.sendEmptyMessage(closeCode);
				}

			});
		}
	}

	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// The countdown object is built once, with the inherited millisInFuture and a 1000 ms
			// tick. Later requests restart the same instance on the button.
			if (inbCount == null) {
				inbCount = new INBCount(millisInFuture, 1000,
						btn_get_verify);
			}
			inbCount.start();
		}
	};

	/**
	 * Called only from regSubmitData after every local check passes. It gates the actual
	 * registration on the server's check of the SMS code.
	 */
	private void verifyCode(String phone, String code) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		params.put("type", "TC");
		client.post(Config.VERIFYCODE_URL, params, new JsonHttpResponseHandler() {

			@Override
			protected Object parseResponse(byte[] responseBody) throws JSONException {
				byte[] data = INBUtils.parseData(responseBody);
				return super.parseResponse(data);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				INBUtils.logE("注册verifyCode() response==", response.toString());
				try {
					// Any reply without ErrMsg counts as a confirmed code and goes straight on to
					// submitRegdata.
					if (response.has("ErrMsg")) {
						showToast(response.getString("ErrMsg"));
						return;
					}
					submitRegdata();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The finally block posts closeCode even when the ErrMsg branch returns early.
					handler.sendEmptyMessage(closeCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				handler.sendEmptyMessage(closeCode);
			}

		});
	}

	private void vipsRefresh() {
		// Resets the selection to the first entry after the list is replaced, so the tag stays a
		// valid index into the new arrays. It expects at least one entry.
		txt_hyvip.setText(hyvips[0]);
		txt_hyvip.setTag(0);
	}

	private void banksRefresh() {
		txt_khbank.setText(khbanks[0]);
		txt_khbank.setTag(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			currentActivity.finish();
			break;
		case R.id.iv_verify_num:
			// iv_verify_num and action_refresh both redraw the captcha and update code in the same
			// order.
			captchaBtn.setImageBitmap(captcha.createBitmap());
			code = captcha.getCode();
			break;
		case R.id.action_refresh:
			captchaBtn.setImageBitmap(captcha.createBitmap());
			code = captcha.getCode();
			break;
		case R.id.btn_login_name:
			// The result is only shown as a message. Submitting does not depend on this check.
			checkLoginName(edit_login_name.getText().toString());// 判断登录名是否已存在
			break;
		case R.id.txt_hyvip:
			showPopupWindow(txt_hyvip, hyvips);
			break;
		case R.id.txt_khbank:
			showPopupWindow(txt_khbank, khbanks);
			break;
		case R.id.txt_accountType:
			showPopupWindow(accountTypeTextView, bankAccountTypes);
			break;
		case R.id.txt_id_type:
			showPopupWindow(txt_id_type, idtypes);
			break;
		case R.id.btn_get_verify:
			getVerifyCode();
			break;
		// Opens the agreement page, passing a title and the URL from resources under the "ab"
		// extra.
		case R.id.agreement_tv: {
			Intent it = new Intent(BullRegActivity.this, BullAgreementActivity.class);
			AgreementBean ab = new AgreementBean();
			ab.setTitlename("注册协议");
			ab.setUrl(getString(R.string.agreementurl));
			it.putExtra("ab", ab);
			startActivity(it);
			break;
		}
		case R.id.btn_regsubmit:
			// regSubmitData declares Exception, so any exception it throws is printed here and the
			// click otherwise does nothing.
			try {
				regSubmitData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void choiceDialog() {
		// The progress dialog serves as a container: its content is replaced below with a
		// three-button layout, and each button dismisses it.
		final ProgressDialog dia = ProgressDialog.show(currentActivity, "", "");
		LayoutInflater inflater = LayoutInflater.from(currentActivity);
		View v = inflater.inflate(R.layout.choice_dialog_layout, null);
		Button cancel_pic = (Button) v.findViewById(R.id.cancel_picture);
		Button take_pic = (Button) v.findViewById(R.id.take_picture);
		Button choice_pic = (Button) v.findViewById(R.id.choice_picture);

		cancel_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
		take_pic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (isHasSdcard()) {// 存在SD卡
					vFile = new File(SDCARD_ROOT_PATH + "/bi.data/", "cameraTmp.png");
					// 判断文件存在
					if (!vFile.exists()) {
						File vDirPath = vFile.getParentFile();
						vDirPath.mkdirs();
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
				}
				startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

				dia.dismiss();
			}
		});
		choice_pic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, REQUEST_CODE_CHOICE_PICTURE);
				dia.dismiss();
			}

		});
		// -1 is MATCH_PARENT for both width and height.
		dia.setContentView(v, new LinearLayout.LayoutParams(-1, -1));
	}

	/**
	 * Decodes in two passes so the displayed image is scaled to about 200 px tall without first
	 * loading it at full size.
	 */
	private void getImage(String imagePath) {

		int maxH = 200;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode reads only the dimensions into options and
		// allocates no pixels.
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		int actualHeight = options.outHeight;
		// Rounds actualHeight/maxH to the nearest integer. For example, height 1150 gives 5 with
		// remainder 150, and 0.75 ≥ 0.5 raises it to 6. Height 1000 gives 5 with fraction 0.
		// Height 120 gives 0, then 0.6 raises it to 1.
		int sampleSize = (int) (((float) actualHeight / (float) maxH));
		int remainder = actualHeight % maxH; // 求余数
		float fraction = (float) remainder / (float) maxH;
		if (fraction >= 0.5) {
			sampleSize = sampleSize + 1;
		}
		// Images under 100 px tall round to 0, which is clamped to 1, meaning no subsampling.
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		img.setImageBitmap(bitmap);
		img.setVisibility(View.VISIBLE);
		img_text.setVisibility(View.GONE);
	}

	private void selVipList(ReportRequest req) {
		// Serializes the request object to JSON through JSONOutputStream. INBUtils.reqPara then
		// turns it, with a byte code, into the "body" parameter.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		JSONOutputStream jos = new JSONOutputStream(baos);
		jos.writeObject(req);
		jos.close();
		String jsonReq = baos.toString();
		INBUtils.logE("注册selVipList() jsonReq==", jsonReq);
		String args = INBUtils.reqPara(jsonReq, (byte) -110);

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
				INBUtils.logE("注册selVipList() response==", response.toString());
				try {
					int length = response.length();
					// The list and both arrays are reset before parsing. If a JSONException occurs
					// partway through, they stay partly filled and vipsRefresh does not run.
					vipinfos.clear();
					hyvips = new String[length];
					vipsId = new int[length];
					for (int i = 0; i < length; i++) {
						VipInfo vip = new VipInfo();
						JSONObject item = (JSONObject) response.get(i);
						vip.Creater = item.getString("Creater");
						vip.Createtime = item.getString("Createtime");
						vip.Firmid = item.getInt("Firmid");
						vip.Nickname = item.getString("Nickname");
						vip.Username = item.getString("Username");

						vipinfos.add(vip);
						// Index i of vipsId and hyvips describe the same member, so the picker
						// position selects the matching Firmid.
						vipsId[i] = vip.Firmid;
						hyvips[i] = vip.Username;
					}
					vipsRefresh();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(closeCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				handler.sendEmptyMessage(closeCode);
			}

		});
	}

	private void selBankList(ReportRequest req) {
		// Sends a fixed JSON body instead of serializing the request object.
		String jsonReq = "{\"Choosed\":true}";
		String args = INBUtils.reqPara(jsonReq, (byte) 37);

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
				INBUtils.logE("注册selBankList() response==", response.toString());
				try {
					int length = response.length();
					khbanks = new String[length];
					bankcodes = new String[length];
					bankinfos.clear();
					// The preferences are opened lazily when the inherited field has not been set
					// yet.
					if (userInfoSP == null) {
						userInfoSP = getSharedPreferences("user_info", MODE_PRIVATE);
					}
					Editor et = userInfoSP.edit();
					for (int i = 0; i < length; i++) {
						BankInfo bankInfo = new BankInfo();
						JSONObject item = (JSONObject) response.get(i);
						bankInfo.Bank_code = item.getString("Bank_code");
						bankInfo.Bank_name = item.getString("Bank_name");
						bankinfos.add(bankInfo);
						khbanks[i] = bankInfo.Bank_name;
						bankcodes[i] = bankInfo.Bank_code;
						// Each bank code is stored as a preference key mapped to the bank name. A
						// duplicate code keeps the later name, and commit runs once after the
						// loop.
						et.putString(bankInfo.Bank_code, bankInfo.Bank_name);
					}
					et.commit();
					banksRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(closeCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				handler.sendEmptyMessage(closeCode);
			}

		});
	}

	private void checkLoginName(String login_name) {
		if (isEmpty(login_name)) {
			showToast("请输入登录名!");
		} else {
			// JSONObject.quote adds the surrounding quotes and escapes the name, so quotes or
			// backslashes in it still give valid JSON.
			String jsonReq = "{\"Nickname\":" + JSONObject.quote(login_name) + "}";
			INBUtils.logE("注册checkLoginName() jsonReq==", jsonReq);
			String args = INBUtils.reqPara(jsonReq, (byte) 31);
			RequestParams params = new RequestParams();
			params.put("body", args);
			// Uses type "search", where the other requests to the same server URL use "TC".
			params.put("type", "search");
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler() {

				@Override
				protected Object parseResponse(byte[] responseBody) throws JSONException {
					byte[] data = INBUtils.parseData(responseBody);
					return super.parseResponse(data);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					INBUtils.logE("注册checkLoginName() response==", response.toString());
					try {
						if (response.has("SuccMsg")) {
							showToast(response.getString("SuccMsg"));
						} else if (response.has("ErrMsg")) {
							showToast(response.getString("ErrMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(closeCode);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					handler.sendEmptyMessage(closeCode);
				}

			});
		}
	}

	private void regSubmitData() throws Exception {
		// Every field is copied into a member here because submitRegdata runs later, from the
		// verifyCode callback, and reads the members rather than the views.
		login_name = edit_login_name.getText().toString();// 登录名
		password = edit_passwrod.getText().toString();// 密码
		phone = edit_phone.getText().toString();
		repassword = edit_repasswrod.getText().toString();// 重复密码
		email = edit_email.getText().toString();
		name = edit_name.getText().toString();
		bank = edit_bank.getText().toString();// 银行账号
		ID = edit_ID.getText().toString();
		qq = edit_qq.getText().toString();
		verify = edit_verify.getText().toString();// 验证码
		account_name = edit_account_name.getText().toString();
		index = (Integer) txt_hyvip.getTag();
		idtypeIndex = (Integer) txt_id_type.getTag();
		accountTypeIndex = (Integer) accountTypeTextView.getTag();
		detailAddress = addressEditText.getText().toString();
		openBank = openBankEditText.getText().toString();
		postCode = postCodeEditText.getText().toString();

		// Checks run in form order and only the first failure is reported. For example, passwords
		// "abc" and "abd" stop at the mismatch message and nothing is sent. QQ, address, bank
		// branch and postcode are not checked and may be empty.
		if (isEmpty(login_name)) {
			showToast("请输入登录名!");
		} else if (isEmpty(name)) {
			showToast("请输入姓名!");
		} else if (isEmpty(password)) {
			showToast("请输入密码!");
		} else if (isEmpty(repassword)) {
			showToast("请再次输入密码!");
		} else if (!password.equals(repassword)) {
			showToast("两次密码不一致!");
		} else if (isEmpty(email)) {
			showToast("请输入E-mail地址!");
		} else if (!isEmail(email)) {
			showToast("E-mail地址不合法!");
		} else if (isEmpty(phone)) {
			showToast("请输入电话号码!");
		} else if (!isPhoneNumer(phone)) {
			showToast("电话号码不合法!");
		} else if (isEmpty(bank)) {
			showToast("请输入银行账号!");
		} else if (isEmpty(account_name)) {
			showToast("请输入银行户名!");
		} else if (isEmpty(ID)) {
			showToast("请输入证件号!");
		} else if (isEmpty(verify)) {
			// An empty verification code is shown as an error on the field itself, which also
			// takes focus, instead of a toast.
			CharSequence html = Html.fromHtml("<font color=#666666>验证码不能为空！</font>");
			edit_verify.requestFocus();
			edit_verify.setError(html);
			return;
		} else if (!read_cb.isChecked()) {
			showToast("请阅读并同意注册协议!");
		} else {
			verifyCode(phone, verify);// 判断手机验证码是否正确
		}

	}

	/**
	 * 提交注册信息
	 */
	private void submitRegdata() {
		
		// The password is AES-encrypted and Base64-encoded. Line breaks and spaces from the
		// default encoding are stripped, and '+' becomes %2B. The result contains no characters
		// that need JSON escaping, so it is wrapped in plain quotes.
		String pwd = Base64.encodeToString(Aes.encrypt(password), 0).replace("\n", "").replace(" ", "")
				.replace("+", "%2B");
		// Text values pass through JSONObject.quote. Numbers are inserted raw: Gender comes from
		// gender_type, Id_type from idtypeCodes, Firmid from vipsId and Account_type from
		// accountTypesIndex. Bank_name carries the bank code chosen by txt_khbank's tag, not the
		// bank name.
		String jsonReq = "{\"Nickname\":" + JSONObject.quote(login_name) + ",\"Traderid\":" + 0 + ",\"Nickpwd\":\"" + pwd
				+ "\",\"Reg_verify_code\":" + JSONObject.quote(verify) + ",\"Email\":" + JSONObject.quote(email) + ",\"Username\":" + JSONObject.quote(name)
				+ ",\"Reg_cert_info_path\":\"\",\"Reg_cert_photo_path\":\"" + "" + "\",\"Address\":"
				+ JSONObject.quote(detailAddress) + ",\"Qq\":" + JSONObject.quote(qq) + ",\"Msn\":\"\",\"Gender\":" + gender_type
				+ ",\"Ib_no\":0,\"Id_type\":" + idtypeCodes[idtypeIndex] + ",\"Id_no\":" + JSONObject.quote(ID) + ",\"Bank_name\":"
				+ JSONObject.quote(bankcodes[(Integer) txt_khbank.getTag()]) + ",\"Bank_no\":" + JSONObject.quote(bank) + ",\"Account_name\":"
				+ JSONObject.quote(account_name) + ",\"Account_type\":"+accountTypesIndex[accountTypeIndex]+",\"Bank_address\":" + JSONObject.quote(openBank)
				+ ",\"Post_code\":" + JSONObject.quote(postCode) + ",\"Firmid\":" + vipsId[index] + ",\"Sys_type\":" + 0 + "}";
		RequestParams params = new RequestParams();
		// The same INBUtils.reqPara wrapping as the list requests, with this request's own byte
		// code.
		String args = INBUtils.reqPara(jsonReq, (byte) 0x1a);
		params.put("body", args);
		params.put("type", "TC");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Config.MS_SERVER_URL, params, new JsonHttpResponseHandler() {

			@Override
			protected Object parseResponse(byte[] responseBody) throws JSONException {
				byte[] data = INBUtils.parseData(responseBody);
				return super.parseResponse(data);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				INBUtils.logE("注册regSubmitData() response==", response.toString());
				try {
					// Registration counts as successful only when SuccMsg is present. Otherwise
					// ErrMsg is shown, or an empty string when it is missing.
					if (!response.has("SuccMsg")) {
						showToast(response.optString("ErrMsg"));
						return;
					}
					if (userInfoSP == null) {
						userInfoSP = getSharedPreferences("user_info", MODE_PRIVATE);
					}
					Editor edit = userInfoSP.edit();
					edit.putString("phone", phone);
					edit.putString("name", login_name);
					// The stored password uses NO_WRAP Base64 with no %2B substitution, unlike the
					// form sent in the request.
					edit.putString("pass", Base64.encodeToString(Aes.encrypt(password), Base64.NO_WRAP));// 密码以密文保存
					edit.commit();

					showToast(response.getString("SuccMsg"));
					// The screen closes only after the preferences have been written synchronously
					// by commit.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					handler.sendEmptyMessage(closeCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				handler.sendEmptyMessage(closeCode);
			}

		});
	}

	/**
	 * Used by the upload thread built in init.
	 */
	private FileImageUploadUtil uploadUtil = new FileImageUploadUtil();
	private boolean isFirstImg = true, isFirstText = true;

	@Override
	protected void onPause() {
		super.onPause();
		// Any pending toast is closed when the screen leaves the foreground.
		closeToast();
	}

	class RegInfo {
		int Reg_id;// '交易员编号',
		String Reg_username;// '交易员名',
		String Reg_passwd;// '交易员密码',
		int Reg_firm;
		String Reg_time;// '注册时间',
		int Reg_experience;// '经历',
		String Reg_true_name;// '交易员真实姓名',
		int Reg_type;// '交易员类型',
		String Reg_address;// '交易员地址',
		String Reg_skype;// 'skype',
		String Reg_msn;// 'MSN号',
		String Reg_email;// '电邮',
		String Reg_phone;// '电话号码',
		String Reg_verify_code;// '验证码',
		String Reg_cert_Info_path;// '认证信息路径',
		String Reg_cert_photo_path;// '证件照路径'

	}

	/**
	 * Filled in selVipList from reply keys of the same names.
	 */
	class VipInfo {
		int Firmid;
		String Nickname;
		String Username;
		String Createtime;// 创建时间,
		String Creater;// 创建人,

	}

	/**
	 * Filled in selBankList from the Bank_code and Bank_name keys of each reply item.
	 */
	class BankInfo {
		String Bank_name;// 银行名称，如中国银行，工商银行等,
		String Bank_code;// 银行编号，例：ABC , BOC , CCB , ICBC
	}
}
