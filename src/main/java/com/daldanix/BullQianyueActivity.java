/*
 * Submits a bank-account signing request for a trader. On creation it posts an asynchronous
 * request for the bank list. The reply replaces the placeholder bank names and codes from
 * resources and caches each code with its name in the "user_info" preferences. The holder name and
 * trader number come from a SignAccount in the intent extra "sa". Submitting checks the form,
 * takes the bank code by the index kept in the bank field's tag, and posts the sign request; a
 * success message closes the screen.
 */
package com.daldanix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.SignAccount;
import com.daldanix.config.Config;
import com.daldanix.network.entity.ReportRequest;
import com.daldanix.utils.IDCard;
import com.daldanix.utils.INBUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BullQianyueActivity extends BullBaseActivity implements View.OnClickListener
{
	private EditText qianyue_idnum;

	private EditText qianyue_banknum;

	private EditText qianyue_bankname;

	private EditText qianyue_bank_open;

	private TextView qianyue_paytype;

	private TextView tv_name;

	private TextView tv_account;

	private ImageButton backImgBtn;

	private TextView tv_login_name;

	private EditText qianyue_mark;

	private Button submit_btn;

	private Button cancel_btn;

	private TextView qianyue_idtype;

	private TextView qianyue_cardtype;

	private String[] idtypes;

	/**
	 * Bank names shown in the picker; bankcodes holds the code at the same index, so khbanks[i]
	 * and bankcodes[i] describe one bank.
	 */
	private String[] khbanks;

	private String[] bankcodes;

	private String[] cardtypes;

	private List<BankInfo> bankinfos = new ArrayList<>();

	/**
	 * Default used until init replaces it with the intent's "sa" extra.
	 */
	SignAccount sa = new SignAccount();

	class BankInfo
	{
		String Bank_code;
		String Bank_name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_qianyue);
		currentActivity = this;
		AppAplication.addActivity( this );
		initView();
		init();

	}

	@Override
	public void initView()
	{
		qianyue_idnum = (EditText) findViewById( R.id.qianyue_idnum );
		qianyue_banknum = (EditText) findViewById( R.id.qianyue_banknum );
		qianyue_bankname = (EditText) findViewById( R.id.qianyue_bankname );
		qianyue_bank_open = (EditText) findViewById( R.id.qianyue_bank_open );
		qianyue_paytype = (TextView) findViewById( R.id.qianyue_paytype );
		tv_name = (TextView) findViewById( R.id.qianyue_name );
		tv_account = (TextView) findViewById( R.id.qianyue_account );
		backImgBtn = (ImageButton) findViewById( R.id.action_back );
		qianyue_mark = (EditText) findViewById( R.id.qianyue_mark );
		submit_btn = (Button) findViewById( R.id.qianyue_submit );
		qianyue_paytype.setOnClickListener( this );
		backImgBtn.setOnClickListener( this );
		submit_btn.setOnClickListener( this );
		// The call returns at once, and init below runs while the request is still pending, so the
		// server list overwrites the resource arrays that init loads.
		selBankList( new ReportRequest( true ) );

	}

	@Override
	public void init()
	{
		idtypes = getResources().getStringArray( R.array.idtypes );
		// Placeholder choices from resources, with their codes, until the server answers.
		khbanks = getResources().getStringArray( R.array.paytypes );
		bankcodes = getResources().getStringArray( R.array.bankcodes );
		cardtypes = getResources().getStringArray( R.array.cardtypes );

		// Username and Trader are shown with an empty string appended, so values that are not text
		// still display.
		Intent data = getIntent();
		if ( data != null )
		{
			sa = (SignAccount) data.getSerializableExtra( "sa" );
			tv_name.setText( sa.Username + "" );
			tv_account.setText( sa.Trader + "" );

		}

	}

	private void selBankList( ReportRequest req )
	{
		String jsonReq = "{\"Choosed\":true}";
		String body = INBUtils.reqPara( jsonReq, ( byte ) 0x25 ); // 取协议所需的body
		AsyncHttpClient http = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put( "body", body );
		params.put( "type", "TC" );
		// Sent as a form post with the wrapped body in "body" and "TC" in "type"; the reply ends
		// by sending closeCode to the base handler either way.
		http.post( Config.MS_SERVER_URL, params, new JsonHttpResponseHandler()
		{
			@Override
			protected Object parseResponse( byte[] responseBody ) throws JSONException
			{
				byte[] data = INBUtils.parseData( responseBody ); // 解析返回的协议报文，取出body
				return super.parseResponse( data );
			}

			@Override
			public void onSuccess( int statusCode, Header[] headers, JSONArray response )
			{

				INBUtils.logE( "selBankList() response==", response.toString() );
				try
				{
					int length = response.length();
					// Both arrays are reallocated to the reply's length, so an empty reply leaves
					// the picker with no banks.
					khbanks = new String[length];
					bankcodes = new String[length];

					bankinfos.clear();

					if ( userInfoSP == null )
					{
						userInfoSP = getSharedPreferences( "user_info", MODE_PRIVATE );
					}
					SharedPreferences.Editor et = userInfoSP.edit();
					for ( int i = 0; i < length; i++ )
					{
						BankInfo bank = new BankInfo();
						JSONObject item = (JSONObject) response.get( i );
						bank.Bank_code = item.getString( "Bank_code" );
						bank.Bank_name = item.getString( "Bank_name" );
						bankinfos.add( bank );

						khbanks[i] = bank.Bank_name;
						bankcodes[i] = bank.Bank_code;

						// Keyed by code, so a repeated code keeps only the last name in
						// preferences, though both entries stay in the arrays.
						et.putString( bank.Bank_code, bank.Bank_name );

					}
					et.commit();
					banksRefresh();

				} catch ( JSONException e )
				{
					// A malformed item ends the loop before commit, so nothing from this reply is
					// saved to preferences; closeCode is still sent below.
					e.printStackTrace();
				}

				// 消除对话框
				handler.sendEmptyMessage( closeCode );

			}

			@Override
			public void onFailure( int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse )
			{
				// Besides the default failure handling, only the dialog is closed; the bank arrays
				// keep their previous contents.
				super.onFailure( statusCode, headers, throwable, errorResponse );

				// 消除对话框
				handler.sendEmptyMessage( closeCode );
			}
		} );

	}

	private void banksRefresh()
	{

	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
		case R.id.action_back:
			currentActivity.finish();
			break;
		case R.id.qianyue_paytype:
			// submitData reads the picked bank back from this view's tag as an index into
			// bankcodes.
			showPopupWindow( qianyue_paytype, khbanks );
			break;
		case R.id.qianyue_submit:
			submitData();
			break;

		default:
			break;
		}
	}

	private void submitData()
	{
		String no_idStr = qianyue_idnum.getText().toString().trim();// 证件号码
		String account_noStr = qianyue_banknum.getText().toString().trim();// 银行卡号
		String account_nameStr = qianyue_bankname.getText().toString().trim();// 银行户名
		String account_openStr = qianyue_bank_open.getText().toString().trim();// 开户行
		String bank_nameStr = qianyue_paytype.getText().toString().trim();// 银行类型

		// Checks run in order: bank, ID number, ID validity, account number, account name, opening
		// bank. The first empty or invalid field shows a toast and nothing is sent.
		if ( "".equals( bank_nameStr ) )
		{
			showToast( "请选择银行" );
		}
		else if ( "".equals( no_idStr ) )
		{
			showToast( "请输入证件号码" );
		}
		else
		{
			// IDCardValidate returns an empty string for a valid number and otherwise a message to
			// show.
			String errIDCard = IDCard.IDCardValidate( no_idStr );
			if ( !"".equals( errIDCard ) )
			{
				showToast( errIDCard );
			}
			else if( "".equals( account_noStr ) )
			{
				showToast( "请输入银行账号" );
			}
			else if ( "".equals( account_nameStr ) )
			{
				showToast( "请输入银行户名" );
			}
			else if ( "".equals( account_openStr ) )
			{
				showToast( "请输入开户行" );
			}
			else
			{
				// The tag holds the picked index; for example, tag 2 selects bankcodes[2], the
				// code paired with khbanks[2] shown in the picker.
				int selectBank = (int) qianyue_paytype.getTag(); // 选择的银行下标
				String codeStr = bankcodes[selectBank];
				// User-entered text is escaped with JSONObject.quote; Trader is inserted unquoted,
				// and No_type, Account_type, Description, Sign_type, Sign_state and Reason are
				// fixed values.
				final String jsonReq = "{\"Trader\":" + sa.Trader + ",\"Bank_code\":" + JSONObject.quote( codeStr ) + "," + "\"No_type\":10,\"No_id\":" + JSONObject.quote( no_idStr ) + "," + "\"Account_no\":" + JSONObject.quote( account_noStr ) + ",\"" + "Account_name\":" + JSONObject.quote( account_nameStr ) + ",\"Account_open\":" + JSONObject.quote( account_openStr ) + "," + "\"Account_type\":" + "0" + ",\"Description\":\"\",\"Sign_type\":1" + ",\"Sign_state\":0,\"Reason\":\"\"}";
				INBUtils.logE( currentActivity.getClass() + ".java中的 submitData() jsonReq==", jsonReq );
				// Wrapped and posted like the bank list request, but with 0x85 passed instead of
				// 0x25.
				String body = INBUtils.reqPara( jsonReq, ( byte ) 0x85 )	; // 取协议所需的body
				AsyncHttpClient http = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put( "body", body );
				params.put( "type", "TC" );
				http.post( Config.MS_SERVER_URL, params, new JsonHttpResponseHandler()
				{
					@Override
					protected Object parseResponse( byte[] responseBody ) throws JSONException
					{
						byte[] data = INBUtils.parseData( responseBody ); // 解析返回的协议报文，取出body
						return super.parseResponse( data );
					}

					@Override
					public void onSuccess( int statusCode, Header[] headers, JSONObject response )
					{
						try
						{
							if ( response.has( "SuccMsg" ) )
							{
								INBUtils.showToast( currentActivity, response.getString( "SuccMsg" ) );
								currentActivity.finish();
							}
							else
							{
								if ( response.has( "ErrMsg" ) )
									INBUtils.showToast( currentActivity, response.getString( "ErrMsg" ) );
							}
						} catch ( JSONException e )
						{
							e.printStackTrace();
						}
						// 关闭进度条
						handler.sendEmptyMessage( closeCode );
					}

					@Override
					public void onFailure( int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse )
					{
						super.onFailure( statusCode, headers, throwable, errorResponse );
						// 关闭进度条
						handler.sendEmptyMessage( closeCode );
					}
				} );
			}
		}

	}


	@Override
	protected void onRestart()
	{
		super.onStart();
		// Reset so the request callbacks, which finish and toast through currentActivity, act on
		// this screen.
		currentActivity = this;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		closeToast();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		finish();
	}

}
