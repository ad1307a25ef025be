/*
 * Inflates activity_report_user as the personal-centre report screen and fetches the trade
 * BullRequestManager when the view is created; onActivityCreated only calls through to the
 * superclass.
 */
package com.daldanix.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldanix.R;
import com.daldanix.network.BullRequestManager;

/**
 * 个人中心报表
 */
public class BullUserReportFragment extends Fragment
{
	/** 数据请求管理 **/
	private BullRequestManager bullreq = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		bullreq = BullRequestManager.getTradeInstance();
		return inflater.inflate(R.layout.activity_report_user, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
}
