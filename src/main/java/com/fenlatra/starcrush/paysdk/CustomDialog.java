/*
 * Builds a payment-method picker dialog from a layout with three buttons. Each button first
 * dismisses the dialog and then reports the choice to the caller's listener as the which argument,
 * using a PAY_TYPE constant, so callers branch on 0, 1 or 2 rather than on view ids.
 */
package com.fenlatra.starcrush.paysdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlatra.starcrush.R;

public class CustomDialog extends Dialog {
	public static final int PAY_TYPE_CANCEL = 0;		//取消支付
	public static final int PAY_TYPE_WEPAY = 1;			//使用微信支付
	public static final int PAY_TYPE_ALIPAY = 2;		//使用支付宝支付

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The returned dialog is not shown yet; callers must call show() themselves, as VivoSDK.pay
	 * does.
	 */
	public static CustomDialog create(Context context, final DialogInterface.OnClickListener listener) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		View view = inflater.inflate(R.layout.pay_method_layout, null);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.findViewById(R.id.tv_pay_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// A null listener is allowed: the dialog still closes, but no choice is reported.
				if (listener != null) {
					listener.onClick(dialog, PAY_TYPE_CANCEL);
				}
			}
		});
		view.findViewById(R.id.tv_wepay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(dialog, PAY_TYPE_WEPAY);
				}
			}
		});
		view.findViewById(R.id.tv_alipay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(dialog, PAY_TYPE_ALIPAY);
				}
			}
		});
		dialog.setContentView(view);
		return dialog;
	}
}
