/*
 * Shows a dialog for choosing where a song is set as a ringtone (call, alarm, message) and, when
 * GlobalEntity.cpQuery is false, an extra first row that starts an opening request through
 * ControlCmm. onResume fills the inflated layout each time the dialog shows: title, an optional
 * remaining-free-download banner, a list backed by ItemAdapter, and the two button listeners. Row
 * taps toggle the shared flags array, which ItemAdapter reads to draw checkboxes and onClick reads
 * to build a three-character '1'/'0' code for Utils.setMyRing. On confirm, a local path or an
 * already cached file is set at once; otherwise a download is queued, directly or after a
 * ControlCmm link request, and its callback sets the ring, logs an analytics event and dismisses
 * the dialog if it is still attached. GlobalEntity.cpQuery decides both the row layout and what
 * each flag index means, so the adapter and both click handlers must agree on it.
 */
package com.talterel.ring.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.data.CmRingDownloadResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.activity.FriendGiveActivity;
import com.talterel.library.music.http.download.DownLoadListener;
import com.talterel.library.music.http.download.DownloadFactory;
import com.talterel.library.music.http.download.DownloadFactoryTask;
import com.talterel.library.music.http.download.DownloadInfo;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.entity.SettingEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.function.controls.ControlCmm;
import com.talterel.ring.function.controls.ControlUmeng;
import com.talterel.ring.ui.DrawTextView;
import com.talterel.ring.ui.UiUtils;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/** 设置铃声及领取全场免费的选择弹出框 */
@EFragment
public class DiaFragmentCpMonthly extends DialogFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Check state per list row, indexed by adapter position. With cpQuery true, indexes 0 to 2 are
	 * call, alarm and message and index 3 is not read; with cpQuery false, index 0 is the opening
	 * row and 1 to 3 are call, alarm and message. Only index 0 starts checked, so in cpQuery mode
	 * the call row is preselected and otherwise the opening row is.
	 */
	boolean[] flags = new boolean[] { true, false, false, false };

	/**
	 * Song ID argument; copied into SettingEntity.musicId before a download, sent to
	 * ControlCmm.cpRingDownlink and ringDownlink, and added to every analytics map.
	 */
	@FragmentArg
	String musicId;

	/**
	 * Joined with signer by "-" to form both the dialog title and the cached file name.
	 */
	@FragmentArg
	String musicName;

	@FragmentArg
	String signer;

	@FragmentArg
	String fileUri;

	/**
	 * Together with GlobalEntity.crbtQuerymonth, selects ControlCmm.cpRingDownlink over
	 * ringDownlink when a paid download is needed.
	 */
	@FragmentArg
	boolean cpZone;

	/**
	 * Built in onResume as musicName + "-" + signer + ".mp3", e.g. "Song-Singer.mp3"; the cache
	 * lookup and every download target use it, so onClick depends on onResume having run first.
	 */
	String fileName;

	/**
	 * Chooses a direct download of fileUri over a ControlCmm link request; onResume sets it to
	 * false each time the fragment resumes, overwriting the argument value before any click can
	 * read it.
	 */
	@FragmentArg
	boolean isfree;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Only creates an AlertDialog around dialog_listview; the title, list and button listeners are
	 * bound later in onResume, which finds them through getDialog().
	 */
	@NonNull
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// 将自定义的布局设置给Dialog
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_listview, null);

		builder.setView(v);

		AlertDialog dialog =builder.create();
		// Touching outside does not close the dialog; it closes through the cancel button, a
		// successful set, the contacts row, or a callback that finds the fragment still added.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Runs on every resume, so fileName is recomputed and a fresh ItemAdapter and fresh listeners
	 * are attached each time the dialog returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isfree = false;

		Dialog dialog = getDialog();
		// Printed together with fileUri for logging; the same name is what onClick checks under
		// the cache Download folder.
		fileName = musicName + "-" + signer + ".mp3";
		System.out.println("fileName=" + fileName + ",url=" + fileUri);

		((TextView) dialog.findViewById(R.id.title)).setText(musicName + "-"
				+ signer);
		// The free-count banner appears only when cpQuery is false, crbtQuerymonth is true, the
		// user is logged in and ringDownCount parses to below 10; ringDownCount must be a numeric
		// string or Integer.valueOf throws.
		if (!GlobalEntity.cpQuery && GlobalEntity.crbtQuerymonth&& UserOfferUtils.getInstance().isLogin() && (Integer.valueOf(GlobalEntity.ringDownCount).intValue()<10)) {
			TextView descri = ((TextView) dialog
					.findViewById(R.id.ringDownCount));
			descri.setVisibility(View.VISIBLE);
			// Remaining free downloads out of 10; for example ringDownCount "3" gives re = 7,
			// shown inside the banner text.
			int re = 10 - Integer.valueOf(GlobalEntity.ringDownCount).intValue();
			descri.setText("尊贵的SVIP,您还可享受" + String.valueOf(re) + "首铃声免费下载");
		}

		// The adapter must be set before any tap, because onItemClick calls
		// adapter.notifyDataSetChanged in the non-cpQuery branch.
		ListView lv = (ListView) dialog.findViewById(R.id.content);
		adapter = new ItemAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		dialog.findViewById(R.id.btn_cmt).setOnClickListener(this);
		dialog.findViewById(R.id.btn_cal).setOnClickListener(this);
		LogShow.e("--------->>", "振铃免费专区----------------" + isfree);
	}

	/**
	 * for cpopen listview
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row handling depends on cpQuery. When true, rows 0 to 2 toggle independently and row 3
		// opens FriendGiveActivity. When false, row 0 excludes the ringtone rows, rows 1 to 3
		// toggle and clear row 0, and row 4 opens FriendGiveActivity.
		if (GlobalEntity.cpQuery) {
			// Multi menu
			if (position < 3) {

				// Independent toggle; several of call, alarm and message can be checked together,
				// and onClick turns each into one code character.
				flags[position] = !flags[position];

				// The tapped row's icon is updated directly for immediate feedback; this branch
				// does not call notifyDataSetChanged because no other row changes.
				if (view != null)
					((ImageView) view.findViewById(R.id.imgvStu))
							.setImageResource(flags[position] ? R.drawable.bg_checkbox_checksed
									: R.drawable.bg_checkbox_unchecked);
			} else {

				// The contacts row starts FriendGiveActivity with lauch_friend_extra 0 and closes
				// this dialog instead of toggling any flag.
				Intent mIntent = new Intent(getActivity(),
						FriendGiveActivity.class);
				mIntent.putExtra("lauch_friend_extra", 0);
				getActivity().startActivity(mIntent);
				dismissAllowingStateLoss();
			}
		} else {
			// Positions 1 to 3 are call, alarm and message in the five-row layout.
			if ((position < 4) && (position > 0)) {

				flags[position] = !flags[position];

				if (view != null)
					((ImageView) view.findViewById(R.id.imgvStu))
							.setImageResource(flags[position] ? R.drawable.bg_checkbox_checksed
									: R.drawable.bg_checkbox_unchecked);

				// 选择单个铃音，全选要取消
				flags[0] = false;
				// Needed because flags[0] was cleared for a row not touched here; the redraw
				// updates row 0's checkbox too.
				adapter.notifyDataSetChanged();

			} else {
				// Position 0 is the opening row, the other remaining position is 4, the contacts
				// row.
				if (position == 0) {
					// 点击全选
					flags[position] = !flags[position];

					if (view != null)
						((ImageView) view.findViewById(R.id.imgvStu))
								.setImageResource(flags[position] ? R.drawable.bg_checkbox_checksed
										: R.drawable.bg_checkbox_unchecked);

					// Clears the ringtone rows so the opening row and the ringtone rows stay
					// mutually exclusive; for example flags {false, true, false, true} become
					// {true, false, false, false} after tapping row 0.
					for (int i = 1; i < 4; i++) {
						flags[i] = false;
					}
					adapter.notifyDataSetChanged();
				} else {
					Intent mIntent = new Intent(getActivity(),
							FriendGiveActivity.class);
					mIntent.putExtra("lauch_friend_extra", 0);
					getActivity().startActivity(mIntent);
					dismissAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * for button set ringtone
	 */
	@Override
	public void onClick(View v) {
		// Cancel closes without changing anything; confirm runs one of two flows chosen by
		// cpQuery.
		if (v.getId() == R.id.btn_cal) {
			dismissAllowingStateLoss();
		} else if (v.getId() == R.id.btn_cmt) {
			// In this mode flags 0 to 2 map directly to call, alarm and message.
			if (GlobalEntity.cpQuery) {
				// cpopen
				if (!flags[0] && !flags[1] && !flags[2]) {
					Toast.makeText(getActivity(), "请选择一项", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// One character per target in call, alarm, message order; call and message checked
				// gives "101". The array is captured by the download callbacks below, so it must
				// not be changed after it is built.
				char[] codes = new char[3];
				codes[0] = flags[0] ? '1' : '0';
				codes[1] = flags[1] ? '1' : '0';
				codes[2] = flags[2] ? '1' : '0';

				// A local path is set immediately with no download, no events and no analytics.
				if (!fileUri.startsWith("http://")) {
					Utils.setMyRing(getActivity(), fileUri, codes);
					Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT)
							.show();
					dismissAllowingStateLoss();
				} else {

					// Same folder and name that every download in this class writes to, so a song
					// downloaded before is set from the cache on a later confirm.
					String filePath = MetaDataUtils.getInstance()
							.readCachePath() + "/Download";
					filePath = filePath + "/" + fileName;

					if (FileUtils.isExistsFile(filePath)) {
						Utils.setMyRing(getActivity(), filePath, codes);
						Toast.makeText(getActivity(), "设置成功",
								Toast.LENGTH_SHORT).show();
						dismissAllowingStateLoss();
					} else {
						// Marks the pending setting in SettingEntity and posts BaseEvent "14"
						// before the download starts, so these run even if the download later
						// fails.
						SettingEntity.musicId = musicId;
						SettingEntity.setting = true;
						EventBus.getDefault().post(new BaseEvent("14"));
						if (isfree) {

							// Downloads fileUri into the cache Download folder under fileName; the
							// listener receives the saved path.
							DownloadInfo info = new DownloadInfo();
							info.url = fileUri;
							info.downFile = new File(MetaDataUtils.getInstance()
									.readCachePath() + "/Download", fileName);
							DownloadFactory.getInst().addTask(
									new DownloadFactoryTask(getActivity(),
											info, new DownLoadListener() {

												// The callback uses SoftApplication.mContext and
												// checks isAdded() before dismissing, because it can
												// arrive after the dialog has been closed or the
												// activity destroyed.
												@Override
												public void downLoadAfter(
														String filePath) {
													Utils.setMyRing(
															SoftApplication.mContext,
															filePath, codes);
													// Analytics payload with channel, song ID and song
													// name, logged under buy_ringtone_free_v3.
													HashMap<String, String> mUmengData = new HashMap<String, String>();
													mUmengData
															.put("chanelId",
																	Utils.getMetaDataChannel(SoftApplication.mContext));
													mUmengData
															.put("musicId",
																	musicId);
													mUmengData
															.put("musicName",
																	musicName);
													ControlUmeng
															.onEvent(
																	SoftApplication.mContext,
																	"buy_ringtone_free_v3",
																	mUmengData);

													UiUtils.settingFinish();
													// The toast is posted through UiUtils.runOnUiThread,
													// so the callback does not have to run on the main
													// thread.
													UiUtils.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															Toast.makeText(
																	SoftApplication.mContext,
																	"下载完成",
																	Toast.LENGTH_LONG)
																	.show();
														}
													});
													if (isAdded()) {
														dismissAllowingStateLoss();
													}
												}

											}));

						} else {

							// The non-free path in this mode also downloads fileUri directly, with
							// the same callback and the same buy_ringtone_free_v3 event as the
							// free path.
							DownloadInfo info = new DownloadInfo();
							info.url = fileUri;
							info.downFile = new File(MetaDataUtils.getInstance()
									.readCachePath() + "/Download", fileName);
							DownloadFactory.getInst().addTask(
									new DownloadFactoryTask(getActivity(),
											info, new DownLoadListener() {

												@Override
												public void downLoadAfter(
														String filePath) {
													Utils.setMyRing(
															SoftApplication.mContext,
															filePath, codes);
													HashMap<String, String> mUmengData = new HashMap<String, String>();
													mUmengData
															.put("chanelId",
																	Utils.getMetaDataChannel(SoftApplication.mContext));
													mUmengData
															.put("musicId",
																	musicId);
													mUmengData
															.put("musicName",
																	musicName);
													ControlUmeng
															.onEvent(
																	SoftApplication.mContext,
																	"buy_ringtone_free_v3",
																	mUmengData);

													UiUtils.settingFinish();
													UiUtils.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															Toast.makeText(
																	SoftApplication.mContext,
																	"下载完成",
																	Toast.LENGTH_LONG)
																	.show();
														}
													});
													if (isAdded()) {
														dismissAllowingStateLoss();
													}
												}

											}));
						}
					}
				}
				// Posted after any confirm in this mode that passed the selection check, whether
				// the ring was set at once or a download was queued; the return keeps the
				// non-cpQuery flow below from running.
				EventBus.getDefault().post(new BaseEvent("10"));
				return;
			}

			// None of the ringtone rows checked: the opening row alone starts an open request, and
			// neither checked shows the choose-one toast. If any ringtone row is checked, flags[0]
			// is already false because toggling those rows clears it.
			if (!flags[1] && !flags[2] && !flags[3]) {
				if (flags[0]) {

					// The service ID comes from the app's miguopen_code meta value.
					String serviceId = Utils.getMetaValue(getActivity(),
							"miguopen_code");
					ControlCmm.cpOpen(getActivity(), serviceId,
							new CmmCallBack<CmResult>() {

								@Override
								public void cmmCallBack(CmResult callbackObj) {
									LogShow.e("--------->>", "SERVICEID_----------------------->>"+ callbackObj.getResCode());
									LogShow.e("--------->>", "SERVICEID_----------------------->>"+ callbackObj.getResMsg());
									// Result codes "0" and "000000" count as success: cpQuery
									// becomes true, so the next adapter built shows the four-row
									// layout; buy_vip_cp_v3 is logged and the dialog closes if
									// still attached.
									if (callbackObj.getResCode().equals("0") || callbackObj.getResCode().equals("000000") ) {
										GlobalEntity.cpQuery = true;
										
										HashMap<String, String> metaData = new HashMap<String, String>();
										metaData.put("chanelId", Utils.getMetaDataChannel(SoftApplication.mContext));
										ControlUmeng.onEvent(SoftApplication.mContext, "buy_vip_cp_v3",metaData);

										UiUtils.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														SoftApplication.mContext,
														SoftApplication.mContext
																.getString(R.string.cp_open_success),
														Toast.LENGTH_LONG)
														.show();
											}
										});

										if (isAdded()) {
											dismissAllowingStateLoss();
										}

									} else if (callbackObj.getResCode().equals("1000")) {
										GlobalEntity.cpQuery = false;
										UiUtils.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														SoftApplication.mContext,
														SoftApplication.mContext
																.getString(R.string.cp_open_second),
														Toast.LENGTH_LONG)
														.show();
											}
										});
									} else if (callbackObj.getResCode().equals("2004")) {
										GlobalEntity.cpQuery = false;
										UiUtils.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														SoftApplication.mContext,
														SoftApplication.mContext
																.getString(R.string.cp_open_downtime),
														Toast.LENGTH_LONG)
														.show();
											}
										});
									} else if (callbackObj.getResCode().equals("3003")) {
										GlobalEntity.cpQuery = false;
										UiUtils.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														SoftApplication.mContext,
														SoftApplication.mContext
																.getString(R.string.cp_open_arrearage),
														Toast.LENGTH_LONG)
														.show();
											}
										});
									} else {
										GlobalEntity.cpQuery = false;
										UiUtils.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														SoftApplication.mContext,
														SoftApplication.mContext
																.getString(R.string.pay_error),
														Toast.LENGTH_LONG)
														.show();
											}
										});
									}
								}
							});

				} else {

					Toast.makeText(getActivity(), "请选择一项", Toast.LENGTH_SHORT)
							.show();

					return;
				}

			} else {

				// Indexes shift by one because row 0 is the opening row here; for example flags
				// {false, true, true, false} give "110" (call and alarm).
				char[] codes = new char[3];
				codes[0] = flags[1] ? '1' : '0';
				codes[1] = flags[2] ? '1' : '0';
				codes[2] = flags[3] ? '1' : '0';
				if (!fileUri.startsWith("http://")) {
					Utils.setMyRing(getActivity(), fileUri, codes);
					Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT)
							.show();
					dismissAllowingStateLoss();

				} else {

					String filePath = MetaDataUtils.getInstance()
							.readCachePath() + "/Download";
					filePath = filePath + "/" + fileName;
					// A cached file is set without a network request or payment call.
					if (FileUtils.isExistsFile(filePath)) {
						Utils.setMyRing(getActivity(), filePath, codes);
						Toast.makeText(getActivity(), "设置成功",
								Toast.LENGTH_SHORT).show();
						dismissAllowingStateLoss();
					} else {// 从服务器下载
						SettingEntity.musicId = musicId;
						SettingEntity.setting = true;
						EventBus.getDefault().post(new BaseEvent("14"));
						// With cpZone and crbtQuerymonth both true the link request includes the
						// miguopen_code service ID; the download URL comes from the response, not
						// from fileUri.
						if (cpZone && GlobalEntity.crbtQuerymonth) {
							String serviceId = Utils.getMetaValue(
									getActivity(), "miguopen_code");
							ControlCmm
									.cpRingDownlink(
											getActivity(),
											serviceId,
											musicId,
											new CmmCallBack<CmRingDownloadResult>() {

												@Override
												public void cmmCallBack(
														final CmRingDownloadResult callbackObj) {

													// Only "000000" starts a download, from getDownUrl()
													// into the cache under fileName.
													if (callbackObj
															.getResCode()
															.equals("000000")) {

														LogShow.e(
																"----------------->>>",
																"down path -> "
																		+ fileUri
																		+ callbackObj
																				.getDownUrl());

														DownloadInfo info = new DownloadInfo();
														info.url = callbackObj
																.getDownUrl();
														info.downFile = new File(
																MetaDataUtils
																		.getInstance()
																		.readCachePath()
																		+ "/Download",
																fileName);
														DownloadFactory
																.getInst()
																.addTask(
																		new DownloadFactoryTask(
																				getActivity(),
																				info,
																				new DownLoadListener() {

																					@Override
																					public void downLoadAfter(
																							String filePath) {
																						// On download completion the ring is set,
																						// buy_ringtone_v3 is logged, the toast is posted,
																						// and then the response's payId is reported through
																						// ringDownStatitist.
																						Utils.setMyRing(
																								SoftApplication.mContext,
																								filePath,
																								codes);

																						HashMap<String, String> mUmengData = new HashMap<String, String>();
																						mUmengData
																								.put("chanelId",
																										Utils.getMetaDataChannel(SoftApplication.mContext));
																						mUmengData
																								.put("musicId",
																										musicId);
																						mUmengData
																								.put("musicName",
																										musicName);
																						ControlUmeng
																								.onEvent(
																										SoftApplication.mContext,
																										"buy_ringtone_v3",
																										mUmengData);

																						UiUtils.settingFinish();
																						UiUtils.runOnUiThread(new Runnable() {

																							@Override
																							public void run() {
																								Toast.makeText(
																										SoftApplication.mContext,
																										"下载完成",
																										Toast.LENGTH_LONG)
																										.show();
																							}
																						});

																						ControlCmm
																								.ringDownStatitist(
																										SoftApplication.mContext,
																										callbackObj
																												.getPayId());
																						if (isAdded()) {
																							dismissAllowingStateLoss();
																						}
																					}

																				}));

													} else if (callbackObj
															.getResCode()
															.equals("-1")) {

														UiUtils.settingFinish();
														UiUtils.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																Toast.makeText(
																		SoftApplication.mContext,
																		"温馨提示:服务器正忙,请重新订购",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														});
													} else if (callbackObj
															.getResCode()
															.equals("999002")) {
														UiUtils.settingFinish();
														UiUtils.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		SoftApplication.mContext,
																		"购买失败,您请求的音源不存在",
																		Toast.LENGTH_LONG)
																		.show();
															}
														});
													} else if (callbackObj
															.getResCode()
															.equals("999011")) {
														UiUtils.settingFinish();
														UiUtils.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		SoftApplication.mContext,
																		"购买失败,请检测您是否为移动用户，振铃功能只限移动用户使用",
																		Toast.LENGTH_LONG)
																		.show();
															}
														});
													} else if (callbackObj
															.getResCode()
															.equals("200103")) {
														UiUtils.settingFinish();
														UiUtils.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		SoftApplication.mContext,
																		SoftApplication.mContext
																				.getString(R.string.pay_error_internet),
																		Toast.LENGTH_LONG)
																		.show();
															}
														});

													} else if (callbackObj
															.getResCode()
															.equals("1010")) {
														UiUtils.settingFinish();
														UiUtils.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		SoftApplication.mContext,
																		SoftApplication.mContext
																				.getString(R.string.pay_error_permissions),
																		Toast.LENGTH_LONG)
																		.show();
															}
														});
													} else if (callbackObj
															.getResCode()
															.equals("300004")) {
														UiUtils.settingFinish();
														UiUtils.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		SoftApplication.mContext,
																		SoftApplication.mContext
																				.getString(R.string.pay_error_crbt),
																		Toast.LENGTH_LONG)
																		.show();
															}
														});
													} else if (callbackObj
															.getResCode()
															.equals("300003")) {
														UiUtils.settingFinish();
														UiUtils.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		SoftApplication.mContext,
																		SoftApplication.mContext
																				.getString(R.string.pay_error_song_overdue),
																		Toast.LENGTH_LONG)
																		.show();
															}
														});
													} else if (callbackObj
															.getResCode()
															.equals("302003")) {
														UiUtils.settingFinish();
														UiUtils.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		SoftApplication.mContext,
																		SoftApplication.mContext
																				.getString(R.string.pay_error_overdue),
																		Toast.LENGTH_LONG)
																		.show();
															}
														});
													} else {
														UiUtils.settingFinish();
														UiUtils.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																Toast.makeText(
																		SoftApplication.mContext,
																		"服务器出错",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														});

													}
												}
											});
						} else {

							// Direct download of fileUri with no link request and no payId
							// reporting; analytics use buy_ringtone_free_v3.
							if (isfree) {
								// 免费下载

								DownloadInfo info = new DownloadInfo();
								info.url = fileUri;
								info.downFile = new File(MetaDataUtils
										.getInstance().readCachePath()
										+ "/Download", fileName);
								DownloadFactory.getInst().addTask(
										new DownloadFactoryTask(getActivity(),
												info, new DownLoadListener() {

													@Override
													public void downLoadAfter(
															String filePath) {
														Utils.setMyRing(
																SoftApplication.mContext,
																filePath, codes);
														HashMap<String, String> mUmengData = new HashMap<String, String>();
														mUmengData
																.put("chanelId",
																		Utils.getMetaDataChannel(SoftApplication.mContext));
														mUmengData.put(
																"musicId",
																musicId);
														mUmengData.put(
																"musicName",
																musicName);
														ControlUmeng
																.onEvent(
																		SoftApplication.mContext,
																		"buy_ringtone_free_v3",
																		mUmengData);

														UiUtils.settingFinish();
														UiUtils.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		SoftApplication.mContext,
																		"下载完成",
																		Toast.LENGTH_LONG)
																		.show();
															}
														});
														if (isAdded()) {
															dismissAllowingStateLoss();
														}
													}

												}));
							} else {
								// for cmm

								ControlCmm
										.ringDownlink(
												getActivity(),
												musicId,
												new CmmCallBack<CmRingDownloadResult>() {

													@Override
													public void cmmCallBack(
															final CmRingDownloadResult callbackObj) {
														// Logs the result code, message and download URL
														// before the result code is checked.
														LogShow.e(
																"--------->>",
																"——————===——————:"
																		+ callbackObj
																				.getResCode());
														LogShow.e(
																"--------->>",
																"——————===——————:"
																		+ callbackObj
																				.getResMsg());
														LogShow.e(
																"--------->>",
																"——————===——————:"
																		+ callbackObj
																				.getDownUrl());
														// Success downloads from the returned URL; after
														// completion payId is reported, as in the
														// cpRingDownlink branch.
														if (callbackObj
																.getResCode()
																.equals("000000")) {

															LogShow.e(
																	"----------------->>>",
																	"down path -> "
																			+ fileUri
																			+ callbackObj
																					.getDownUrl());

															DownloadInfo info = new DownloadInfo();
															info.url = callbackObj
																	.getDownUrl();
															info.downFile = new File(
																	MetaDataUtils
																			.getInstance()
																			.readCachePath()
																			+ "/Download",
																	fileName);
															DownloadFactory
																	.getInst()
																	.addTask(
																			new DownloadFactoryTask(
																					getActivity(),
																					info,
																					new DownLoadListener() {

																						@Override
																						public void downLoadAfter(
																								String filePath) {
																							Utils.setMyRing(
																									SoftApplication.mContext,
																									filePath,
																									codes);

																							HashMap<String, String> mUmengData = new HashMap<String, String>();
																							mUmengData
																									.put("chanelId",
																											Utils.getMetaDataChannel(SoftApplication.mContext));
																							mUmengData
																									.put("musicId",
																											musicId);
																							mUmengData
																									.put("musicName",
																											musicName);
																							ControlUmeng
																									.onEvent(
																											SoftApplication.mContext,
																											"buy_ringtone_v3",
																											mUmengData);

																							UiUtils.settingFinish();
																							UiUtils.runOnUiThread(new Runnable() {

																								@Override
																								public void run() {
																									Toast.makeText(
																											SoftApplication.mContext,
																											"下载完成",
																											Toast.LENGTH_LONG)
																											.show();
																								}
																							});

																							ControlCmm
																									.ringDownStatitist(
																											SoftApplication.mContext,
																											callbackObj
																													.getPayId());
																							if (isAdded()) {
																								dismissAllowingStateLoss();
																							}
																						}

																					}));

														} else if (callbackObj
																.getResCode()
																.equals("-1")) {

															UiUtils.settingFinish();
															UiUtils.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	Toast.makeText(
																			SoftApplication.mContext,
																			"温馨提示:服务器正忙,请重新订购",
																			Toast.LENGTH_SHORT)
																			.show();
																}
															});
														} else if (callbackObj
																.getResCode()
																.equals("999002")) {
															UiUtils.settingFinish();
															UiUtils.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	Toast.makeText(
																			SoftApplication.mContext,
																			"购买失败,您请求的音源不存在",
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
														} else if (callbackObj
																.getResCode()
																.equals("999011")) {
															UiUtils.settingFinish();
															UiUtils.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	Toast.makeText(
																			SoftApplication.mContext,
																			"购买失败,请检测您是否为移动用户，振铃功能只限移动用户使用",
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
														} else if (callbackObj
																.getResCode()
																.equals("200103")) {
															UiUtils.settingFinish();
															UiUtils.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	Toast.makeText(
																			SoftApplication.mContext,
																			SoftApplication.mContext
																					.getString(R.string.pay_error_internet),
																			Toast.LENGTH_LONG)
																			.show();
																}
															});

														} else if (callbackObj
																.getResCode()
																.equals("1010")) {
															UiUtils.settingFinish();
															UiUtils.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	Toast.makeText(
																			SoftApplication.mContext,
																			SoftApplication.mContext
																					.getString(R.string.pay_error_permissions),
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
														} else if (callbackObj
																.getResCode()
																.equals("300004")) {
															UiUtils.settingFinish();
															UiUtils.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	Toast.makeText(
																			SoftApplication.mContext,
																			SoftApplication.mContext
																					.getString(R.string.pay_error_crbt),
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
														} else if (callbackObj
																.getResCode()
																.equals("300003")) {
															UiUtils.settingFinish();
															UiUtils.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	Toast.makeText(
																			SoftApplication.mContext,
																			SoftApplication.mContext
																					.getString(R.string.pay_error_song_overdue),
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
														} else if (callbackObj
																.getResCode()
																.equals("302003")) {
															UiUtils.settingFinish();
															UiUtils.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	Toast.makeText(
																			SoftApplication.mContext,
																			SoftApplication.mContext
																					.getString(R.string.pay_error_overdue),
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
														} else {
															UiUtils.settingFinish();
															UiUtils.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	Toast.makeText(
																			SoftApplication.mContext,
																			"服务器出错",
																			Toast.LENGTH_SHORT)
																			.show();
																}
															});

														}
													}
												});
							}
						}
					}

				}
				// Posted after every ringtone confirm in the five-row flow that reaches this
				// point, whether the ring was set at once, a download was queued or a link request
				// was sent; the open-request path does not post it.
				EventBus.getDefault().post(new BaseEvent("10"));
			}
		}
	}

	/**
	 * Created in onResume and used by onItemClick to redraw rows after flags change.
	 */
	ItemAdapter adapter;

	/**
	 * Draws one row per target; each row's checkbox image reflects flags at the same index, so
	 * redrawing after a flag change is enough to update the display.
	 */
	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Four rows (call, alarm, message, contacts) when cpQuery is true; five with the
			// opening row first when false. The value is read on each call, not stored.
			if (GlobalEntity.cpQuery) {
				return 4;
			} else {
				return 5;
			}

		}

		@Override
		public Object getItem(int position) {
			// Rows carry no data beyond their index, so the position serves as both item and ID.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			 // Multi menu
			ViewHolder holder;
			// Inflates item_setring only when no recycled view is given and caches its four child
			// views in a ViewHolder tag.
			if (convertView == null) {
				convertView = View
						.inflate(getActivity(),
								R.layout.item_setring, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.txvTitle);
				holder.remarks = (TextView) convertView
						.findViewById(R.id.txvRemarks);
				holder.remarks1 = (DrawTextView) convertView
						.findViewById(R.id.txvRemarks1);
				holder.stu = (ImageView) convertView
						.findViewById(R.id.imgvStu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each branch sets visibility explicitly, because a recycled view may still carry the
			// visibility of a different row.
			if (GlobalEntity.cpQuery) {
				if (position == 0) {
					holder.title.setText("来电铃声");
					holder.remarks.setText("来电时你听到的铃声");
					holder.remarks.setVisibility(View.VISIBLE);
					holder.remarks1.setVisibility(View.GONE);
					holder.stu.setImageResource(flags[0] ? R.drawable.bg_checkbox_checksed
							: R.drawable.bg_checkbox_unchecked);
				} else if (1 == position) {
					holder.title.setText("闹钟铃声");
					holder.remarks.setVisibility(View.GONE);
					holder.remarks1.setVisibility(View.GONE);
					holder.stu.setImageResource(flags[1] ? R.drawable.bg_checkbox_checksed
							: R.drawable.bg_checkbox_unchecked);
				} else if (2 == position) {
					holder.title.setText("短信铃声");
					holder.remarks.setVisibility(View.GONE);
					holder.remarks1.setVisibility(View.GONE);
					holder.stu.setImageResource(flags[2] ? R.drawable.bg_checkbox_checksed
							: R.drawable.bg_checkbox_unchecked);
				} else if (3 == position) {
					holder.title.setText("个性联系人铃声");
					holder.remarks.setVisibility(View.GONE);
					holder.remarks1.setVisibility(View.GONE);
					// The contacts row shows ibtn_setring_go instead of a checkbox image, since
					// tapping it opens FriendGiveActivity rather than toggling a flag.
					holder.stu.setImageResource(R.drawable.ibtn_setring_go);
				}
			} else {
				if (position == 0) {
					holder.title.setText("领取全场免费");
					// The opening row's description comes from the cp_open string resource.
					holder.remarks.setText(getResources().getText(
							R.string.cp_open));
					holder.remarks.setVisibility(View.VISIBLE);
					holder.remarks1.setVisibility(View.GONE);
					holder.stu.setImageResource(flags[0] ? R.drawable.bg_checkbox_checksed
							: R.drawable.bg_checkbox_unchecked);
				} else if (1 == position) {
					holder.title.setText("来电铃声");
					// Same condition as the onResume banner (cpQuery is already false here):
					// remarks1 gets "2元/首" and remarks a zero-price text; otherwise remarks alone
					// carries the "2元/首" text.
					if (GlobalEntity.crbtQuerymonth&& UserOfferUtils.getInstance().isLogin() && (Integer.valueOf(GlobalEntity.ringDownCount).intValue()<10)) {
						holder.remarks1.setText("2元/首");
						holder.remarks.setText(
								" 0元/首,来电时你听到的铃声");

					} else {
						holder.remarks
								.setText("设置铃声2元/首,来电时你听到的铃声");
					}
					holder.remarks.setVisibility(View.VISIBLE);
					holder.remarks1.setVisibility(View.VISIBLE);
					holder.stu.setImageResource(flags[1] ? R.drawable.bg_checkbox_checksed
							: R.drawable.bg_checkbox_unchecked);
				} else if (2 == position) {
					holder.title.setText("闹钟铃声");
					holder.remarks.setVisibility(View.GONE);
					holder.remarks1.setVisibility(View.GONE);
					holder.stu.setImageResource(flags[2] ? R.drawable.bg_checkbox_checksed
							: R.drawable.bg_checkbox_unchecked);
				} else if (3 == position) {
					holder.title.setText("短信铃声");
					holder.remarks.setVisibility(View.GONE);
					holder.remarks1.setVisibility(View.GONE);
					holder.stu.setImageResource(flags[3] ? R.drawable.bg_checkbox_checksed
							: R.drawable.bg_checkbox_unchecked);
				} else if (4 == position) {
					holder.title.setText("个性联系人铃声");
					holder.remarks.setVisibility(View.GONE);
					holder.remarks1.setVisibility(View.GONE);
					holder.stu.setImageResource(R.drawable.ibtn_setring_go);
				}
			}
			return convertView;
		}

		/**
		 * Holds the row's title, the two remark views and the status image so getView avoids
		 * repeated findViewById calls on recycled rows.
		 */
		class ViewHolder {
			TextView title;
			TextView remarks;
			DrawTextView remarks1;
			ImageView stu;
		}
	}

}
