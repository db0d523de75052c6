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

@EFragment
public class DiaFragmentRing extends DialogFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	@FragmentArg String fileUri;
	@FragmentArg String musicId;
	@FragmentArg String musicName;
	@FragmentArg String signer;
	/**
	 * Outside the SVIP condition this chooses between downloading fileUri directly and first
	 * asking ControlCmm for a paid link; inside it, it chooses the analytics event name and
	 * whether RingDownTenFreeRequest is sent.
	 */
	@FragmentArg boolean isfree;
	
	
	/**
	 * Built in onResume as "musicName-signer.mp3", e.g. "Song-Artist.mp3". It is both the cache
	 * lookup name and the download target name, so a later request for the same track finds the
	 * earlier file and skips the download.
	 */
	String fileName;

	/**
	 * Index 0 is the call ringtone, 1 the alarm and 2 the SMS ringtone, matching rows 0 to 2 of
	 * ItemAdapter; row 3 has no flag. Only the call ringtone starts checked.
	 */
	boolean[] flags = new boolean[] { true, false, false };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_listview, null);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		// Touching outside does not close the dialog, so it only goes away through the buttons,
		// the contact row or a finished download.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Views are looked up here rather than in onCreateDialog because an AlertDialog installs
		// its content view only when it is shown, which DialogFragment does in onStart before
		// onResume.
		Dialog dialog = getDialog();
		
		fileName = musicName+"-"+signer+".mp3";
		System.out.println("fileName="+fileName+",url="+fileUri);
		
		TextView tv = (TextView) dialog.findViewById(R.id.title);
		tv.setText(musicName+"-"+signer);
		
		// SVIP condition, shared with onClick and ItemAdapter. With ringDownCount "3" the notice
		// reads 10 - 3 = 7 free downloads left; at "10" or more the row stays as the layout
		// defines it.
		if(GlobalEntity.crbtQuerymonth && UserOfferUtils.getInstance().isLogin() && Integer.valueOf(GlobalEntity.ringDownCount) < 10){
			TextView rdc = (TextView)dialog.findViewById(R.id.ringDownCount);
			rdc.setVisibility(View.VISIBLE);
			int i = 10 - Integer.valueOf(GlobalEntity.ringDownCount);
			rdc.setText("尊贵的SVIP,您还可享受"+String.valueOf(i)+"首铃声免费下载");
		}		
		// A new adapter on every resume makes the rows redraw from the current flags.
		ListView lv = (ListView) dialog.findViewById(R.id.content);
		lv.setAdapter(new ItemAdapter());
		lv.setOnItemClickListener(this);
		
		dialog.findViewById(R.id.btn_cmt).setOnClickListener(this);
		dialog.findViewById(R.id.btn_cal).setOnClickListener(this);
				
		LogShow.e("--------->>", "振铃免费专区----------------"+isfree);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows 0 to 2 toggle their flag and repaint only the tapped row's icon. getView reads the
		// same flags, so a later redraw shows the same state.
		if (position < 3) {
			flags[position] = !flags[position];
			if (view != null) {
				ImageView imageView = (ImageView) view.findViewById(R.id.imgvStu);
				imageView.setImageResource(flags[position] ? R.drawable.bg_checkbox_checksed
						: R.drawable.bg_checkbox_unchecked);
			}
		} else {
			// Row 3 leaves the flags alone, opens FriendGiveActivity with extra value 0 and closes
			// this dialog.
			Intent mIntent = new Intent(getActivity(), FriendGiveActivity.class);
			mIntent.putExtra("lauch_friend_extra", 0);
			getActivity().startActivity(mIntent);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cal) {
			dismissAllowingStateLoss();
		} else if (v.getId() == R.id.btn_cmt) {
			
			// At least one slot must be checked before anything is set or downloaded.
			if(!flags[0] && !flags[1] && !flags[2]){
				UiUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "请选择一项", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			
			// Example: call and SMS checked gives {'1','0','1'}. The array is final because the
			// download callbacks below capture it.
			final char[] codes = new char[] { 
			flags[0] ? '1' : '0', flags[1] ? '1' : '0', flags[2] ? '1' : '0' };
			
			
			if (!this.fileUri.startsWith("http://")) {
				Utils.setMyRing(getActivity(), fileUri, codes);
				Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
				dismissAllowingStateLoss();
			} else {
				
				// Cache location shared with the DownloadInfo targets below, so a finished
				// download lands exactly where this check looks next time.
				String filePath = MetaDataUtils.getInstance().readCachePath()+"/Download";
				filePath += "/" + fileName;
				
				if(FileUtils.isExistsFile(filePath)){
					Utils.setMyRing(getActivity(), filePath, codes);
					Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
					dismissAllowingStateLoss();
				}else{
					// Before any download starts, the track id and a setting marker go into the
					// static SettingEntity fields and event "14" is posted for other parts of the
					// app to read.
					SettingEntity.musicId = musicId;
					SettingEntity.setting = true;
					EventBus.getDefault().post(new BaseEvent("14"));
					
					// Both SVIP sub-branches download fileUri directly. They differ only in the
					// analytics event name and in the extra RingDownTenFreeRequest call.
					if(GlobalEntity.crbtQuerymonth && UserOfferUtils.getInstance().isLogin() && Integer.valueOf(GlobalEntity.ringDownCount) < 10){	
						if(isfree){	
							DownloadInfo info = new DownloadInfo();
							info.url = this.fileUri;
							info.downFile = new File(MetaDataUtils.getInstance().readCachePath()+"/Download", fileName);							
							DownloadFactory.getInst().addTask(new DownloadFactoryTask(getActivity(), 
							info, new DownLoadListener() {
								
								@Override
								public void downLoadAfter(String filePath) {
									Utils.setMyRing(SoftApplication.mContext, filePath, codes);
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("chanelId",Utils.getMetaDataChannel(SoftApplication.mContext));
									params.put("musicId", musicId);
									params.put("musicName", musicName);
									ControlUmeng.onEvent(SoftApplication.mContext, "buy_ringtone_free_v3", params);
									UiUtils.settingFinish();
									UiUtils.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(SoftApplication.mContext, "下载完成", Toast.LENGTH_LONG).show();
										}
									});
									if (isAdded()) {
										dismissAllowingStateLoss();
									}
								}
							}));		
						}else{
							DownloadInfo info = new DownloadInfo();
							info.url = this.fileUri;
							info.downFile = new File(MetaDataUtils.getInstance().readCachePath()+"/Download", fileName);									
							DownloadFactory.getInst().addTask(new DownloadFactoryTask(getActivity(), 
							info, new DownLoadListener() {
								
								@Override
								public void downLoadAfter(String filePath) {
									Utils.setMyRing(SoftApplication.mContext, filePath, codes);
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("chanelId",Utils.getMetaDataChannel(SoftApplication.mContext));
									params.put("musicId", musicId);
									params.put("musicName", musicName);
									ControlUmeng.onEvent(SoftApplication.mContext, "buy_ten_ringtone_free_v3", params);
									// Only this branch reports musicId through
									// RingDownTenFreeRequest, after the file has been set as a
									// ringtone.
									Utils.RingDownTenFreeRequest(musicId);
									UiUtils.settingFinish();
									UiUtils.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(SoftApplication.mContext, "下载完成", Toast.LENGTH_LONG).show();
										}
									});
									if (isAdded()) {
										dismissAllowingStateLoss();
									}
								}
							}));
						}
						
					}else{
						// Outside the SVIP condition a free track is still downloaded straight
						// from fileUri, with the same event name as the SVIP free case.
						if(isfree){	
							DownloadInfo info = new DownloadInfo();
							info.url = this.fileUri;
							info.downFile = new File(MetaDataUtils.getInstance().readCachePath()+"/Download", fileName);							
							DownloadFactory.getInst().addTask(new DownloadFactoryTask(getActivity(), 
							info, new DownLoadListener() {
								
								@Override
								public void downLoadAfter(String filePath) {
									Utils.setMyRing(SoftApplication.mContext, filePath, codes);
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("chanelId",Utils.getMetaDataChannel(SoftApplication.mContext));
									params.put("musicId", musicId);
									params.put("musicName", musicName);
									ControlUmeng.onEvent(SoftApplication.mContext, "buy_ringtone_free_v3", params);
									UiUtils.settingFinish();
									UiUtils.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(SoftApplication.mContext, "下载完成", Toast.LENGTH_LONG).show();
										}
									});
									if (isAdded()) {
										dismissAllowingStateLoss();
									}
								}
							}));	
						}else{
							// A paid track first asks ControlCmm for a download link. The returned
							// result code decides between downloading and showing one of the
							// failure toasts.
							ControlCmm.ringDownlink(getActivity(), musicId, new CmmCallBack<CmRingDownloadResult>() {
								@Override
								public void cmmCallBack(final CmRingDownloadResult callbackObj) {									
									LogShow.e("--------->>", "——————===——————:"+callbackObj.getResCode());
									LogShow.e("--------->>", "——————===——————:"+callbackObj.getResMsg());
									LogShow.e("--------->>", "——————===——————:"+callbackObj.getDownUrl());
									
									// Only result code "000000" leads to a download, and it
									// downloads from the URL in the callback rather than fileUri.
									// The file is still saved under fileName in the cache folder.
									if (callbackObj.getResCode().equals("000000")) {
										LogShow.e("----------------->>>", "down path -> "+fileUri+callbackObj.getDownUrl());
										
										DownloadInfo info = new DownloadInfo();
										info.url = callbackObj.getDownUrl();
										info.downFile = new File(MetaDataUtils.getInstance().readCachePath()+"/Download", fileName);										
										
										DownloadFactory.getInst().addTask(new DownloadFactoryTask(getActivity(), 
										info, new DownLoadListener() {
											
											@Override
											public void downLoadAfter(String filePath) {
												Utils.setMyRing(SoftApplication.mContext, filePath, codes);
												HashMap<String, String> params = new HashMap<String, String>();
												params.put("chanelId",Utils.getMetaDataChannel(SoftApplication.mContext));
												params.put("musicId", musicId);
												params.put("musicName", musicName);
												ControlUmeng.onEvent(SoftApplication.mContext, "buy_ringtone_v3", params);
												UiUtils.settingFinish();
												UiUtils.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(SoftApplication.mContext, "下载完成", Toast.LENGTH_LONG).show();
													}
												});
												
												// 保存下载成功的铃声信息
												ControlCmm.ringDownStatitist(SoftApplication.mContext, callbackObj.getPayId());
												
												if (isAdded()) {
													dismissAllowingStateLoss();
												}
											}
										}));
									} else if (callbackObj.getResCode().equals("-1")) {
										// Each failure branch calls settingFinish and shows a
										// toast, but starts no download and leaves the dialog
										// open.
										UiUtils.settingFinish();
										UiUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(SoftApplication.mContext,
														"温馨提示:服务器正忙,请重新订购",
														Toast.LENGTH_SHORT).show();
											}
										});
									} else if (callbackObj.getResCode().equals("999002")) {
										UiUtils.settingFinish();
										UiUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(SoftApplication.mContext, "购买失败,您请求的音源不存在", Toast.LENGTH_LONG).show();
											}
										});
									} else if (callbackObj.getResCode().equals(
											"999011")) {
										UiUtils.settingFinish();
										UiUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(SoftApplication.mContext,
														"购买失败,请检测您是否为移动用户，振铃功能只限移动用户使用",
														Toast.LENGTH_LONG).show();
											}
										});
									} else if (callbackObj.getResCode().equals(
											"200103")) {
										UiUtils.settingFinish();
										UiUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														SoftApplication.mContext,
														SoftApplication.mContext
																.getString(R.string.pay_error_internet),
														Toast.LENGTH_LONG).show();
											}
										});
									} else if (callbackObj.getResCode().equals(
											"1010")) {
										UiUtils.settingFinish();
										UiUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														SoftApplication.mContext,
														SoftApplication.mContext
																.getString(R.string.pay_error_permissions),
														Toast.LENGTH_LONG).show();
											}
										});
									} else if (callbackObj.getResCode().equals(
											"300004")) {
										UiUtils.settingFinish();
										UiUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														SoftApplication.mContext,
														SoftApplication.mContext
																.getString(R.string.pay_error_crbt),
														Toast.LENGTH_LONG).show();
											}
										});
									} else if (callbackObj.getResCode().equals(
											"300003")) {
										UiUtils.settingFinish();
										UiUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														SoftApplication.mContext,
														SoftApplication.mContext
																.getString(R.string.pay_error_song_overdue),
														Toast.LENGTH_LONG).show();
											}
										});
									} else if (callbackObj.getResCode().equals(
											"302003")) {
										UiUtils.settingFinish();
										UiUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														SoftApplication.mContext,
														SoftApplication.mContext
																.getString(R.string.pay_error_overdue),
														Toast.LENGTH_LONG).show();
											}
										});
									} else {
										// Any result code not matched above falls through to this
										// generic server-error toast.
										UiUtils.settingFinish();
										UiUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(SoftApplication.mContext, "服务器出错", Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							});
						}
					}
				}
			}
			// Posted right after the branch above returns, for every confirm that passes the
			// selection check. For downloads this happens once the task is queued, before the file
			// arrives.
			EventBus.getDefault().post(new BaseEvent("10"));
			
			
		}
	}
	

	/**
	 * Fixed four-row list whose row contents depend only on the row index, flags, fileUri and the
	 * SVIP condition. getItem and getItemId just return the position.
	 */
	class ItemAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Three checkbox rows backed by flags plus the contact-ringtone row.
			return 4;
		}

		@Override
		public View getView(int index, View convert, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled through the ViewHolder stored as the tag, so every branch
			// below sets each field it depends on.
			if (convert == null) {
				convert = View.inflate(getActivity(), R.layout.item_setring, null);
				
				holder = new ViewHolder();				
				holder.title = (TextView) convert.findViewById(R.id.txvTitle);
				holder.remarks = (TextView) convert.findViewById(R.id.txvRemarks);
				holder.remarks1 = (DrawTextView)convert.findViewById(R.id.txvRemarks1);
				holder.stu = (ImageView) convert.findViewById(R.id.imgvStu);
				
				convert.setTag(holder);		
				
			} else {
				holder = (ViewHolder) convert.getTag();
			}
			
			if (index == 0) {
				// With the SVIP condition and a remote track, remarks1 shows the normal price next
				// to the zero price in remarks. For a local file only the description is shown.
				if(GlobalEntity.crbtQuerymonth && UserOfferUtils.getInstance().isLogin() && Integer.valueOf(GlobalEntity.ringDownCount) < 10){				
					if(!fileUri.startsWith("http://")){
						holder.remarks.setText("来电时你听到的铃声");
					}else{
						holder.remarks1.setText("2元/首");
						holder.remarks.setText(" 0元/首,来电时你听到的铃声");
					}
					
				}else{				
					holder.remarks.setText(fileUri.startsWith("http://")?"设置铃声2元/首,来电时你听到的铃声":"来电时你听到的铃声");
				}
				holder.title.setText("来电铃声");
				// Rows 1 to 3 hide both remarks, so row 0 has to set them VISIBLE again in case
				// its view was recycled from one of those rows.
				holder.remarks.setVisibility(View.VISIBLE);
				holder.remarks1.setVisibility(View.VISIBLE);
				holder.stu.setImageResource(flags[0] ? R.drawable.bg_checkbox_checksed
						: R.drawable.bg_checkbox_unchecked);
				
			} else if (1 == index) {
				holder.title.setText("闹钟铃声");
				holder.remarks.setVisibility(View.GONE);
				holder.remarks1.setVisibility(View.GONE);
				holder.stu.setImageResource(flags[1] ? R.drawable.bg_checkbox_checksed
						: R.drawable.bg_checkbox_unchecked);
			} else if (2 == index) {
				holder.title.setText("短信铃声");
				holder.remarks.setVisibility(View.GONE);
				holder.remarks1.setVisibility(View.GONE);
				holder.stu.setImageResource(flags[2] ? R.drawable.bg_checkbox_checksed
						: R.drawable.bg_checkbox_unchecked);
			} else if (3 == index) {
				holder.title.setText("个性联系人铃声");
				holder.remarks.setVisibility(View.GONE);
				holder.remarks1.setVisibility(View.GONE);
				// The last row shows a go-arrow instead of a checkbox because tapping it opens
				// another screen instead of toggling a flag.
				holder.stu.setImageResource(R.drawable.ibtn_setring_go);
			}
			return convert;
		}
		
		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder{
			
			TextView title; //标题
			TextView remarks; //备注
			DrawTextView remarks1; 
			ImageView stu; 
			
		}
		
	}
}
