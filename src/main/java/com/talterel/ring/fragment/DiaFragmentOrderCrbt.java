/*
 * Shows a dialog asking to order a ring-back tone, fills it from five fragment arguments, and on
 * confirm asks ControlCmm.crbtOrder to place the order. onAttach creates a Handler that uses this
 * fragment as its callback. The order callback turns each result code into a string resource and
 * sends it through that Handler, whose handleMessage shows it as a long Toast. onResume fills the
 * texts and wires both buttons, so onCreateDialog must have built the view first. Confirming also
 * sets static state in SettingEntity and posts a BaseEvent before the order call starts.
 */
package com.talterel.ring.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.entity.SettingEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.function.controls.ControlCmm;
import com.talterel.ring.function.controls.ControlUmeng;
import com.talterel.ring.ui.UiUtils;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.LruCacheUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * crbt订购
 * 
 */
@EFragment
public class DiaFragmentOrderCrbt extends DialogFragment implements
		Handler.Callback, View.OnClickListener {

	/**
	 * Injected by AndroidAnnotations from the fragment arguments. musicId is the key sent to the
	 * order call and to the analytics event, so it must be set before the confirm button is
	 * pressed.
	 */
	@FragmentArg
	String musicId;
	@FragmentArg
	String musicName;
	@FragmentArg
	String signer;
	@FragmentArg
	String price;
	@FragmentArg
	String ringDate;

	/**
	 * Set in onAttach and used by the order callback, possibly after the dialog is dismissed.
	 * Messages with what 0 carry the text to toast.
	 */
	private Handler handler;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs on the main thread, so the Handler is bound to the main Looper and its
		// toasts run there, whatever thread delivers the order result.
		handler = new Handler(this);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with no parent because the AlertDialog holds the view. Its ids are looked up
		// later through getDialog() in onResume.
		View view = inflater.inflate(R.layout.dialog_order_crbt, null);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		// Only touches outside the dialog are ignored; the back key can still cancel it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		Dialog dialog = getDialog();
		TextView tv = (TextView) dialog.findViewById(R.id.title);
		TextView sn = (TextView) dialog.findViewById(R.id.song_name);
		TextView an = (TextView) dialog.findViewById(R.id.artist_name);
		TextView tp = (TextView) dialog.findViewById(R.id.tone_price);
		TextView view = (TextView) dialog.findViewById(R.id.tone_price_svip);
		TextView rd = (TextView) dialog.findViewById(R.id.tone_validity);
		// ringDate and price must be non-null, or these checks throw. A date with a space keeps
		// only the text before the first space, so "a b" becomes "a".
		if (ringDate.contains(" ")) {
			ringDate = ringDate.substring(0, ringDate.indexOf(" "));
		}
		// Drops only the last character, so "12.00" becomes "12.0". A later resume then finds no
		// ".00" and leaves the value alone.
		if (price.contains(".00")) {
			price = price.substring(0, price.length() - 1);
		}
		// For user level "3" the price is scaled to 70 percent and stored back as the string of a
		// double, so "10.0" gives about 7.
		if (ConstantsUtils.USER_LEVEL.equals("3")) {
			Double mprice = Double.valueOf(price);
			double endprice = mprice * 0.7;
			price = String.valueOf(endprice);
		}
		tv.setText(musicName + "-" + signer);
		sn.setText(musicName);
		an.setText(signer);
		tp.setText("2.0元");
		rd.setText(ringDate);

		// Listeners are attached on every resume. Both buttons go to onClick, which tells them
		// apart by view id.
		dialog.findViewById(R.id.btn_cmt).setOnClickListener(this);
		dialog.findViewById(R.id.btn_cal).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cal) {
			// dismissAllowingStateLoss does not throw if the click arrives after the activity has
			// saved its state.
			dismissAllowingStateLoss();
		} else if (v.getId() == R.id.btn_cmt) {
			dismissAllowingStateLoss();
			// These static fields are set before the order request starts, so other code reading
			// SettingEntity sees this music id while the request is pending.
			SettingEntity.musicId = musicId;
			SettingEntity.setting = true;
			EventBus.getDefault().post(new BaseEvent("14"));
			// The callback may run after the dialog is dismissed. It therefore reads strings from
			// SoftApplication.mContext and shows toasts through the handler, not through the
			// fragment's activity.
			ControlCmm.crbtOrder(getActivity(), musicId,
					new CmmCallBack<CmResult>() {

						@Override
						public void cmmCallBack(CmResult callbackObj) {
							// getResCode() must be non-null here. On "000000" the entries keyed
							// queryToneList and queryCurrentTone are removed from the memory cache
							// and the buy_crbt_v3 event is logged. GlobalEntity.crbtQuerymonth
							// then picks set_success or pay_success as the toast.
							if (callbackObj.getResCode().equals("000000")) {
								LruCacheUtils.getInstance().removeFromMemCache(
										"queryToneList");
								LruCacheUtils.getInstance()
										.removeCurrentToneFromMemCache(
												"queryCurrentTone");
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("chanelId", Utils
										.getMetaDataChannel(SoftApplication.mContext));
								params.put("musicId", musicId);
								params.put("musicName", musicName);
								ControlUmeng.onEvent(SoftApplication.mContext, "buy_crbt_v3", params);
								if (GlobalEntity.crbtQuerymonth) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.set_success))
											.sendToTarget();
								} else {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_success))
											.sendToTarget();
								}
							} else {
								// Each listed failure code maps to its own string resource. Any
								// code not listed falls through to pay_error_server.
								if (callbackObj.getResCode().equals("-1")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error))
											.sendToTarget();
								} else if (callbackObj.getResCode().equals(
										"999002")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_music))
											.sendToTarget();
								} else if (callbackObj.getResCode().equals(
										"999011")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_no_cmcc))
											.sendToTarget();
								} else if (callbackObj.getResCode().equals(
										"300005")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_open_success))
											.sendToTarget();

								} else if (callbackObj.getResCode().equals(
										"303023")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_limit))
											.sendToTarget();
								} else if (callbackObj.getResCode().equals(
										"200103")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_internet))
											.sendToTarget();
								} else if (callbackObj.getResCode().equals(
										"302011")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_bought))
											.sendToTarget();
								} else if (callbackObj.getResCode().equals(
										"1010")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_permissions))
											.sendToTarget();
								} else if (callbackObj.getResCode().equals(
										"300004")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_crbt))
											.sendToTarget();
								} else if (callbackObj.getResCode().equals(
										"300003")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_song_overdue))
											.sendToTarget();

								} else if (callbackObj.getResCode().equals(
										"302003")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_overdue))
											.sendToTarget();

								} else if (callbackObj.getResCode().equals(
										"308028")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_limit_overdue))
											.sendToTarget();

								} else if (callbackObj.getResCode().equals(
										"100002")) {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_limit_repeated))
											.sendToTarget();

								} else if (callbackObj.getResCode().equals(
										"000001")) {
									// For "000001" only the queryToneList cache entry is cleared,
									// the same buy_crbt_v3 event is logged, and the toast uses
									// pay_error_crbtBoxDefault.
									LruCacheUtils.getInstance().removeFromMemCache(
											"queryToneList");
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("chanelId", Utils
											.getMetaDataChannel(SoftApplication.mContext));
									params.put("musicId", musicId);
									params.put("musicName", musicName);
									ControlUmeng.onEvent(SoftApplication.mContext,
											"buy_crbt_v3", params);
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_crbtBoxDefault))
											.sendToTarget();

								} else {
									handler.obtainMessage(
											0,
											SoftApplication.mContext
													.getString(R.string.pay_error_server))
											.sendToTarget();
								}
							}
							// Runs after every result code, success or failure, and is followed by
							// logging the code and message.
							UiUtils.settingFinish();
							LogShow.e("-------------------->>>",
									"DiaFragmentOrderCrbt crbtOrder -> "
											+ callbackObj.getResCode());
							LogShow.e("-------------------->>>",
									"DiaFragmentOrderCrbt crbtOrder -> "
											+ callbackObj.getResMsg());
						}
					});
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// msg.obj must be non-null. It holds the resource string chosen in the order callback.
			Toast.makeText(SoftApplication.mContext, msg.obj.toString(),
					Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing by
		// default.
		return false;
	}
}
