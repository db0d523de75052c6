/*
 * Builds alert dialogs from the single dialog_alert layout, filling its title, content and button
 * views. The two build overloads take either text or string resource ids. Their confirm button
 * runs the caller's listener and then dismisses the dialog, and their cancel button only dismisses
 * it. buildRemind fills in fixed strings and hides the llyRight view; its confirm button starts
 * UserManager.userInit and hands control to Controlor.AfterInitCheck when that callback arrives.
 * Every dialog is returned without being shown, so the caller must call show().
 */
package com.talterel.ring.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.managers.UserManager;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.ring.R;
import com.talterel.ring.function.controls.Controlor;

public class AlertDialogUtils {
	public static AlertDialog build(Context cxt, String title, String msg, String pBtnTxt, final OnClickListener pBtnClick) {
		final AlertDialog alert = new AlertDialog.Builder(cxt).create();
		View v = LayoutInflater.from(cxt).inflate(R.layout.dialog_alert, null);
		
		TextView tv = (TextView) v.findViewById(R.id.title);
		tv.setText(title);
		
		TextView tv1 = (TextView) v.findViewById(R.id.content);
		tv1.setText(msg);
		
		Button btn = (Button) v.findViewById(R.id.btn_cmt);
		btn.setText(pBtnTxt);
		// pBtnClick must not be null; it runs before the dialog is dismissed, so it can still read
		// the dialog's views.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pBtnClick.onClick(v);
				alert.dismiss();
			}
		});
		
		// The cancel button closes the dialog without notifying the caller.
		Button btn1 = (Button) v.findViewById(R.id.btn_cal);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		// Sets the inflated layout as the dialog's whole content; nothing is displayed until the
		// caller shows the dialog.
		alert.setView(v);
		return alert;
	}
	
	/**
	 * Same as the String overload, except that each text is a string resource id resolved by
	 * setText.
	 */
	public static AlertDialog build(Context cxt, int titleRid, int msgRid, int pBtnTxtRid, final OnClickListener pBtnClick) {
		final AlertDialog alert = new AlertDialog.Builder(cxt).create();
		View v = LayoutInflater.from(cxt).inflate(R.layout.dialog_alert, null);
		
		TextView tv = (TextView) v.findViewById(R.id.title);
		tv.setText(titleRid);
		
		TextView tv1 = (TextView) v.findViewById(R.id.content);
		tv1.setText(msgRid);
		
		Button btn = (Button) v.findViewById(R.id.btn_cmt);
		btn.setText(pBtnTxtRid);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pBtnClick.onClick(v);
				alert.dismiss();
			}
		});
		
		Button btn1 = (Button) v.findViewById(R.id.btn_cal);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		
		alert.setView(v);

		return alert;
	}
	
	public static AlertDialog buildRemind(final Context cxt) {
		final AlertDialog alert = new AlertDialog.Builder(cxt).create();
		View v = LayoutInflater.from(cxt).inflate(R.layout.dialog_alert, null);
		
		TextView tv = (TextView) v.findViewById(R.id.title);
		tv.setText(cxt.getString(R.string.cm_remind_title));
		// Converts 6 dp to pixels, e.g. 12 on a display with density 2.0; setTextSize then reads
		// that number as sp.
		int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, cxt.getResources().getDisplayMetrics());
		tv.setTextSize(fontSize);
		
		TextView tv1 = (TextView) v.findViewById(R.id.content);
		tv1.setText(cxt.getString(R.string.cm_remind_content));
		
		Button btn = (Button) v.findViewById(R.id.btn_cmt);
		btn.setText(cxt.getString(R.string.btn_definite));
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// cxt must be an Activity because the callback casts it; the dialog is dismissed
				// right away without waiting for userInit to finish.
				UserManager.userInit(cxt, new CmmCallBack<CmResult>() {
					@Override
					public void cmmCallBack(CmResult callbackObj) {
						Controlor.AfterInitCheck((Activity)cxt);
					}
				});
				alert.dismiss();
			}
		});
		
		// Hides the layout's llyRight view; unlike in the build methods, no listener is attached
		// to btn_cal.
		v.findViewById(R.id.llyRight).setVisibility(View.GONE);

		alert.setView(v);
		return alert;
	}
}
