/*
 * Static company-information screen that registers itself with the application's activity list and
 * offers a back button that finishes it.
 */
package com.daldanix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;

public class BullCompanyInfoActivity extends BullBaseActivity{
	
	private ImageButton backImgBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_info);
		currentActivity=this;
		AppAplication.addActivity(this);
		// init is empty, so running it before initView has no effect on the setup.
		init();
		initView();
	}
	@Override
	public void init() {
	}

	@Override
	public void initView() {
		backImgBtn=(ImageButton) this.findViewById(R.id.action_back);
		backImgBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		
		});
	}

}
