/*
 * Lets the user give the ring tone passed in the "tone_extra" intent extra to one or more
 * contacts. onCreate reads the tone and the member level. When the intent lacks the level, it
 * fetches it with ControlCmm.userQuery before initView fills in the tone details and price.
 * Picking contacts opens FriendGiveActivity, whose result refills the shared lists field; showGive
 * then swaps the pick button for the contact list and the give button. GiveToneAdapter tracks
 * which listed contacts stay ticked, and giveFriend sends one ControlCmm.crbtPrecent request per
 * ticked contact.
 */
package com.talterel.ring.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.data.CmUserInfoResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.entity.CheckEntity;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.function.controls.ControlCmm;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Tools;
import com.talterel.ring.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiveToneActivity extends MyBaseActivity implements View.OnClickListener{
	
	ListView list;
	GiveToneAdapter adapter;
	/**
	 * Shared with GiveToneAdapter by reference, so onActivityResult refills this list in place and
	 * the adapter shows the new contacts after notifyDataSetChanged.
	 */
	List<ContactInfo> lists = new ArrayList<ContactInfo>();
	MutualAlertView mViewLoad;
	/**
	 * Fixed code 0, used both to start FriendGiveActivity and to match its reply in
	 * onActivityResult.
	 */
	private int requestCode = 0;
	/**
	 * Tone being given, set in onCreate and read by initView and giveFriend, which both
	 * dereference it without a null check.
	 */
	RingListItemEntity te ;
	public String userLevel;//用户等级
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.give_tone);
		list = (ListView) findViewById(R.id.list);
		mViewLoad = (MutualAlertView) findViewById(R.id.view_load);
		
		te = getIntent().getParcelableExtra("tone_extra");
		// Without a tone nothing can be shown or given, so the activity stops at the no-data alert
		// and no button listeners are set.
		if(te == null){
			mViewLoad.showAlert(R.drawable.ic_faild_no_data, R.string.faild_no_data, null);
			return;
		} 
		if(getIntent() != null){
			userLevel = getIntent().getStringExtra("user_level");
		}
		
		// A level passed in by the caller skips the network query.
		if(!TextUtils.isEmpty(userLevel)){
			initView();
		}else{
			getMemberLevel();
		}
	}
	
	/**
	 * 获取用户 会员等级 信息
	 */
	public void getMemberLevel(){
		
		mViewLoad.showAnim(R.drawable.ic_progress_loading,
				R.anim.anim_roate, R.string.loading, null);
		// When offline, the loading animation is replaced by an alert whose click runs this method
		// again, so the user can retry once connected.
		if (!Utils.isNetworkConnected(GiveToneActivity.this)) {
			mViewLoad.dismiss();
			mViewLoad.showAlert(R.drawable.ic_wifi_error,
					R.string.network_invalid, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getMemberLevel();
						}
					});
			return;
		}
		ControlCmm.userQuery(GiveToneActivity.this, new CmmCallBack<CmUserInfoResult>() {
			@Override
			public void cmmCallBack(CmUserInfoResult callbackObj) {
				mViewLoad.dismiss();
				// If the reply carries no user info, userLevel keeps its previous value and
				// initView still runs, so the page appears whenever the query returns.
				if(callbackObj.getUserInfo() != null){
					userLevel= callbackObj.getUserInfo().getMemLevel();//用户会员等级
					LogShow.e("--------->>", "——————===——————:" + callbackObj.getResCode());
					LogShow.e("--------->>", "——————===——————:" + callbackObj.getResMsg());
					LogShow.e("--------->>", "——————===——————:" + userLevel);
					
				}
				initView();
			}
		});
	}
	
	
	public void initView(){
		((TextView)findViewById(R.id.song_name)).setText(te.ring.ring_name);
		((TextView)findViewById(R.id.artist_name)).setText(te.artist_name);
		// Only level "3" shows the "1.4" price; any other or missing level shows "2", both put
		// into the per_shou format string.
		if(!TextUtils.isEmpty(userLevel) && userLevel.equals("3")){
			((TextView)findViewById(R.id.tone_price)).setText(String.format(getString(R.string.per_shou),"1.4"));
		}else{
			((TextView)findViewById(R.id.tone_price)).setText(String.format(getString(R.string.per_shou),"2"));
		}
		
		((TextView)findViewById(R.id.tone_validity)).setText(te.ring.ring_date);
		// The page starts in the pick-contact state; showGive takes over once contacts come back.
		showSelectContact();
		findViewById(R.id.btn_give).setOnClickListener(this);
		findViewById(R.id.btn_select_contact).setOnClickListener(this);
		findViewById(R.id.again_select_friend).setOnClickListener(this);
	}
	
	
	public void showSelectContact(){
		findViewById(R.id.btn_select_contact).setVisibility(View.VISIBLE);
		findViewById(R.id.again_select).setVisibility(View.GONE);
		findViewById(R.id.list).setVisibility(View.GONE);
		findViewById(R.id.btn_give).setVisibility(View.GONE);
	}
	
	public void showGive(){
		findViewById(R.id.btn_select_contact).setVisibility(View.GONE);
		findViewById(R.id.again_select).setVisibility(View.VISIBLE);
		findViewById(R.id.list).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_give).setVisibility(View.VISIBLE);
		// The adapter is built once around the shared lists; later calls only refresh it.
		if(adapter == null){
			adapter = new GiveToneAdapter(this, lists);
			list.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_contact:
			selectContact();
			break;
		case R.id.again_select_friend:
			selectContact();
			break;
		case R.id.btn_give:
			giveFriend();
			break;
		default:
			break;
		}
	}

	private void giveFriend(){
		//向每位选中的联系人赠送铃音
		final String toneId =te.ring.ring_id;
		
		// The adapter exists only after a contact result has arrived, so pressing give before
		// picking shows the hint instead.
		if(adapter == null || adapter.getAllSelectContactInfo() == null || adapter.getAllSelectContactInfo().isEmpty()){
			Tools.showShortToast(this, "请至少选择一位联系人");
			return;
		}
		List<ContactInfo> mInfos = adapter.getAllSelectContactInfo();
		int length = mInfos.size();
		// Each contact gets its own request and callback, so three ticked contacts send three
		// requests and bring three separate toasts.
		for(int i = 0;i < mInfos.size();i ++){
			ContactInfo info = mInfos.get(i);
			LogShow.e("--------->>", "——————===——————:" + toneId);
			LogShow.e("--------->>", "——————===——————:" + info.getPhone());
			ControlCmm.crbtPrecent(GiveToneActivity.this, toneId, info.getPhone(),
					new CmmCallBack<CmResult>() {
						@Override
						public void cmmCallBack(CmResult callbackObj) {
							LogShow.e("--------->>", "——————===——————:" + callbackObj.getResCode());
							LogShow.e("--------->>", "——————===——————:" + callbackObj.getResMsg());
							// Each of the three listed result codes picks its own message string;
							// any other code shows the generic give_fri_error text.
							if(callbackObj.getResCode().equals("000000")){
								Toast.makeText(SoftApplication.mContext, getApplicationContext().getString(R.string.give_fri_success), Toast.LENGTH_LONG).show();
		                     }else if(callbackObj.getResCode().equals("-1")){
		           		       Toast.makeText(SoftApplication.mContext, getApplicationContext().getString(R.string.give_fri_message), Toast.LENGTH_LONG).show();
		                     }else if(callbackObj.getResCode().equals("999002")){
		           		       Toast.makeText(SoftApplication.mContext, getApplicationContext().getString(R.string.pay_error_server), Toast.LENGTH_LONG).show();
		                     }else {
		           		       Toast.makeText(SoftApplication.mContext, getApplicationContext().getString(R.string.give_fri_error), Toast.LENGTH_LONG).show();
		                     }
						}
					});
		}
	}
	
	/**
	 * Hides the main content while the loading animation shows; dismissLoading reverses both
	 * steps.
	 */
	public void showLoading(){
		findViewById(R.id.content).setVisibility(View.GONE);
		mViewLoad.showAnim(R.drawable.ic_progress_loading,
				R.anim.anim_roate, R.string.loading, null);
	}
	
	public void dismissLoading(){
		findViewById(R.id.content).setVisibility(View.VISIBLE);
		mViewLoad.dismiss();
	}
	
	
	/**
	 * 进入选择联系人界面
	 */
	private void selectContact(){
		Intent mIntent = new Intent(this,FriendGiveActivity.class);
		mIntent.putExtra("lauch_friend_extra", 1);
		startActivityForResult(mIntent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Cancelled or other results leave the current list and view untouched.
		if(requestCode== this.requestCode &&  resultCode == RESULT_OK){
			 ArrayList<ContactInfo> infos = data.getExtras().getParcelableArrayList("contact_extra");
			 // An empty pick puts the page back in the pick-contact state with a hint.
			 if(infos == null || infos.isEmpty()){
				 Tools.showShortToast(this, "请至少选择一个联系人");
				 showSelectContact();
				 return;
			 }
			 
			 // Contacts are copied into the existing list object rather than replacing it, because
			 // the adapter holds that same reference.
			 lists.clear();
			 for(ContactInfo info : infos){
				 lists.add(info);
			 }
			 
			 showGive();
		}
	}

	
	
	/**
	 * Ticks live in checks, keyed by the row position as a string; a row with no entry counts as
	 * ticked, so every contact starts selected.
	 */
	class GiveToneAdapter extends BaseAdapter{
		List<ContactInfo> lists ;
		Context mContext;
		Map<String,CheckEntity> checks = new HashMap<String, CheckEntity>();
		public GiveToneAdapter(Context context,List<ContactInfo> infos) {
			this.mContext = context;
			this.lists = infos;
		}
		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists == null ? null : lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ContactInfo mContent = lists.get(position);
			View v = convertView;
			if(v == null){
				v = LayoutInflater.from(mContext).inflate(R.layout.item_list_give_tone, null);
			}
			((TextView)v.findViewById(R.id.contactName)).setText(mContent.getName());
			// No entry yet means the row is still in its default ticked state.
			CheckEntity entity = checks.get(String.valueOf(position));
			if(entity == null){
				((ImageButton)v.findViewById(R.id.imgbtn_spread)).setImageResource(R.drawable.bg_checkbox_checksed);
			}else{
				if(entity.isCheck()){
					((ImageButton)v.findViewById(R.id.imgbtn_spread)).setImageResource(R.drawable.bg_checkbox_checksed);
				}else{
					((ImageButton)v.findViewById(R.id.imgbtn_spread)).setImageResource(R.drawable.bg_checkbox_unchecked);
				}
			}
			
			// Every row but the last gets the plain shape, and the last or only row gets
			// shape_bottom; with three rows, positions 0 and 1 use shape and 2 uses shape_bottom.
			if(lists.size() > 1){
				if(position < lists.size() - 1){
					v.setBackgroundResource(R.drawable.shape);
				}else{
					v.setBackgroundResource(R.drawable.shape_bottom);
				}
			}else{
				v.setBackgroundResource(R.drawable.shape_bottom);
			}
			
			v.findViewById(R.id.imgbtn_spread).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectContact(position);
				}
			});
			
			return v;
		}
		
		
		/**
		 * The first tap on a row creates its entry as unticked, since an absent entry already
		 * meant ticked; later taps flip it, and notifyDataSetChanged redraws the checkbox images.
		 */
		private void selectContact(int position){
			CheckEntity check = checks.get(String.valueOf(position));
			if(check == null){
				check = new CheckEntity();
				check.setPosition(position);
				check.setCheck(false);
				checks.put(String.valueOf(position), check);
			}else{
				check.setCheck(check.isCheck() ? false : true);
			}
			notifyDataSetChanged();
		}
		
		
		/**
		 * Builds a new list on each call, holding in list order the contacts whose position has no
		 * entry or a ticked entry; it is empty when lists is null or empty.
		 */
		public ArrayList<ContactInfo> getAllSelectContactInfo(){
			ArrayList<ContactInfo> infos = new ArrayList<ContactInfo>();
			if(lists != null && !lists.isEmpty()){
				for(int i = 0;i < lists.size(); i ++){
					ContactInfo info = lists.get(i);
					CheckEntity check = checks.get(String.valueOf(i));
					if(check == null){
						infos.add(info);
					}else{
						if(check.isCheck()){
							infos.add(info);
						}
					}
				}
			}
			return infos;
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onResume(this);
	}
	

}
