package com.daldanix.views;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.bradetro.libs.utility.BlueLog;
import com.daldanix.BullOrderSuccActivity;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.network.entity.TCOrderAnsw;

/** What the order and close fragments share: reading their inputs, and the answer to an order (7). */
final class OrderFragments {

	private OrderFragments() {
	}

	/** 订单处理: an accepted order opens the result screen, a refused one shows the server's reason **/
	static class AnswerHandler extends Handler
	{
		private final Fragment fragment;
		private final String logTag, tabtag;

		AnswerHandler(Fragment fragment, String logTag, String tabtag)
		{
			this.fragment = fragment;
			this.logTag = logTag;
			this.tabtag = tabtag;
		}

		@Override
		public void handleMessage(Message msg)
		{
			BlueLog.e(logTag, "==========success orderReq========");
			// Only answer 7 is handled; every other message is logged and then ignored.
			if (msg.what == 7)
			{
				TCOrderAnsw orderAnsw = (TCOrderAnsw) msg.obj;
				// An order number of 0 means the order was refused.
				if (orderAnsw.getM_nOrderNo() != 0)
				{
					// 跳转到成功的界面;
					Intent intent = new Intent(fragment.getActivity(), BullOrderSuccActivity.class);
					orderAnsw.tag = "order";
					intent.putExtra("orderanws", orderAnsw);
					intent.putExtra("tabtag", tabtag);
					fragment.startActivity(intent);
				}
				else
				{
					BullBaseActivity.showToast("" + orderAnsw.GetResultInfo());
				}
			}
		}
	}

	/** 输入框的整数值, 0 when empty or not a number */
	static int intOf(EditText et)
	{
		try
		{
			// Surrounding spaces are allowed, but "1.5" or "" gives 0.
			return Integer.parseInt(et.getText().toString().trim());
		} catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** 输入框的价格 ×1000 (rounded), 0 when empty or not a number */
	static int priceOf(EditText et)
	{
		try
		{
			// Example: "12.3456" becomes 12345.6, which rounds to 12346.
			return (int) Math.round(Double.parseDouble(et.getText().toString().trim()) * 1000);
		} catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
