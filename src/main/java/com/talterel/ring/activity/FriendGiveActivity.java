/*
 * Shows the device contacts held by DataStore's FriendContactEntity as a sectioned list, lets the
 * user tick rows and hands the ticked contacts to another screen. The int extra
 * "lauch_friend_extra" picks the mode. Mode 0 gets a custom action bar whose popup switches
 * between getContactAll and getContactCMOnly, and confirming starts RingtoneActivity. Mode 1 shows
 * getContactCMOnly with an up arrow, and confirming returns the selection as this activity's
 * result. If the all-contacts list is still empty, a loading view is shown and a BaseEvent "1" is
 * posted on EventBus. A later "4", "-1" or "-2" event hides the loading view and reloads the rows.
 */
package com.talterel.ring.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.ring.R;
import com.talterel.ring.entity.CheckEntity;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.entity.FriendContactEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.ui.SideBar;
import com.talterel.ring.utils.StatisticsUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the SideBar letter listener and as the click listener for the bottom buttons and the
 * mode-0 action-bar buttons, with ids routed in onClick.
 */
public class FriendGiveActivity extends SherlockFragmentActivity implements
		SideBar.OnTouchingLetterChangedListener, OnClickListener {
	/**
	 * Values passed to switchingAdapter by the popup check boxes.
	 */
	public static final int ALL_CONSTACT_TYPE=0;
	public static final int CHINAMOBILE_CONSTACT_TYPE=1;
	private MutualAlertView mViewLoad;
	private ContactsAdapter adapter;
	/**
	 * Backs the adapter when the entity exists at creation, because the same instance is handed to
	 * ContactsAdapter, so switchingAdapter's clear and addAll on adapter.getList() also change
	 * this list.
	 */
	List<ContactInfo> lists = new ArrayList<ContactInfo>();
	ListView list;
	private PopupWindow mPopupWindow;
	private FriendContactEntity entity;
	/**
	 * Stays 0 when the intent lacks the extra, so the mode-0 layout and flow are the default.
	 */
	int lauch_friend_extra;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before scanContact posts its request, so a reply can reach onEventMainThread;
		// unregistered in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.friend_give_activity);
		if (getIntent() != null) {
			lauch_friend_extra=getIntent().getIntExtra("lauch_friend_extra", 0);
		}
		initActionBar(lauch_friend_extra);
		list = (ListView) this.findViewById(R.id.ptrlListView);
		// Here the entity is only read when non-null; with a null entity the adapter starts with
		// no list and getCount reports 0.
		if (adapter == null) {
			if (DataStore.getInstance().getFriendContactEntity() != null) {
				lists.clear();
				if (lauch_friend_extra==1) {
					lists.addAll(DataStore.getInstance().getFriendContactEntity()
							.getContactCMOnly());
				}else {
					lists.addAll(DataStore.getInstance().getFriendContactEntity()
							.getContactAll());
				}
				adapter = new ContactsAdapter(this, lists);
			} else {
				adapter = new ContactsAdapter(this, null);
			}
		}
		mViewLoad = (MutualAlertView) findViewById(R.id.view_load);
		SideBar sidebar = (SideBar) findViewById(R.id.sidebar);
		TextView textview = (TextView) findViewById(R.id.txvLabel);
		sidebar.setTextView(textview);
		sidebar.setOnTouchingLetterChangedListener(this);
		// SONG_BEAN_TYPE_REMOTE makes getView run checkContectCrbt for qualifying contacts.
		adapter.setType(ContactsAdapter.SONG_BEAN_TYPE_REMOTE);
		list.setAdapter(adapter);
		// Runs after the adapter is attached, so an empty list shows the loading view while a load
		// is requested.
		scanContact();
		// Kept for switchingAdapter, which the popup can only trigger after onCreate has returned.
		entity=DataStore.getInstance().getFriendContactEntity();
		findViewById(R.id.btn_cal).setOnClickListener(this);
		findViewById(R.id.btn_cmt).setOnClickListener(this);
	}

	/**
	 * 初始化actionbar
	 * 
	 */
	private void initActionBar(int flag) {
		// Only mode 0 builds the popup, so mPopupWindow stays null in mode 1, where imbRight is
		// never wired.
		if (flag==0) {
			initPopupWindow();
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			// 设置标题栏
			getSupportActionBar().setCustomView(R.layout.view_actionbar_friend_tone);
			getSupportActionBar().getCustomView().findViewById(R.id.imbLeft)
					.setOnClickListener(this);
			getSupportActionBar().getCustomView().findViewById(R.id.imbRight)
					.setOnClickListener(this);
		}else if (flag==1) {
			// 设置actionbar
			ActionBar mActionBar = getSupportActionBar();
			// The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
	private void initPopupWindow() {
		final View  popupView =getLayoutInflater().inflate(R.layout.popupwindow, null);

		// The two boxes behave like a radio pair: ticking one clears the other and switches the
		// list, and any change closes the popup.
		CheckBox all=(CheckBox) popupView.findViewById(R.id.all_check);
		all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking does not switch lists; it only closes the popup.
				if (isChecked) {
					if (isChecked) {
						((CheckBox) popupView.findViewById(R.id.chinamobile_check)).setChecked(false);
						switchingAdapter(ALL_CONSTACT_TYPE);
					}
				}
				dismissPopupWindow();
			}
		});
		// Ticking this box shows only getContactCMOnly and clears the all_check box.
		CheckBox chinamoblie=(CheckBox) popupView.findViewById(R.id.chinamobile_check);
		chinamoblie.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					((CheckBox) popupView.findViewById(R.id.all_check)).setChecked(false);
					switchingAdapter(CHINAMOBILE_CONSTACT_TYPE);
				}
				dismissPopupWindow();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		// The final true makes the popup focusable, and with outside touch enabled a tap elsewhere
		// closes it.
		mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so outside touches are delivered to the popup and can
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	private void dismissPopupWindow(){
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	/**
	 * Reuses the adapter's list object and refills it, and updateListView then clears every tick
	 * because ticks are keyed by position. Types other than the two constants do nothing.
	 */
	public void switchingAdapter(int type){
		if (type==ALL_CONSTACT_TYPE) {
			List<ContactInfo> infos=adapter.getList();
			infos.clear();
			infos.addAll(entity.getContactAll());
			adapter.updateListView(infos);
		}else if (type==CHINAMOBILE_CONSTACT_TYPE) {
			List<ContactInfo> infos=adapter.getList();
			infos.clear();
			infos.addAll(entity.getContactCMOnly());
			adapter.updateListView(infos);
		}
	}
	/**
	 * Loading is requested only when the all-contacts list is empty, and the result arrives
	 * through onEventMainThread.
	 */
	private void scanContact() {
		FriendContactEntity entity = DataStore.getInstance()
				.getFriendContactEntity();
		if (entity.getContactAll().isEmpty()) {
			mViewLoad.showAnim(R.drawable.ic_progress_loading,
					R.anim.anim_roate, R.string.loading, null);
			// The "1" type is the request this screen sends.
			EventBus.getDefault().post(new BaseEvent("1"));
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with the register in onCreate so EventBus keeps no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * Runs on the main thread, so the views can be updated directly. The three listed types all
	 * lead to the same refresh, and other types are ignored.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			String eventType = event.getType();
			if ("4".equals(eventType)) {
				checkedStatueView();
			} else if ("-1".equals(eventType)) {
				checkedStatueView();
			} else if ("-2".equals(eventType)) {
				checkedStatueView();
			}
		}
	}

	/**
	 * 隐藏加载视图并刷新联系人列表
	 */
	private void checkedStatueView() {
		mViewLoad.dismiss();
		// Refills from the entity using the launch mode, not from the popup choice, so a mode-0
		// filter picked earlier is replaced by the full list.
		lists.clear();
		if (lauch_friend_extra==1) {
			lists.addAll(DataStore.getInstance().getFriendContactEntity()
					.getContactCMOnly());
		}else {
			lists.addAll(DataStore.getInstance().getFriendContactEntity()
					.getContactAll());
		}

		// Also clears every tick through updateListView.
		adapter.updateListView(lists);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// The side bar passes a letter, and its first char is the section code. Example: "C" gives
		// 67, and the list jumps to the first row whose sort letters start with "c" or "C". If
		// none matches, -1 is returned and the list stays put.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			list.setSelection(position);
		}
	}

	/**
	 * Binds ContactInfo rows, keeps a per-position tick state in checks, and maps first letters of
	 * getSortLetters to rows for the side bar and the group headers.
	 */
	public class ContactsAdapter extends BaseAdapter implements SectionIndexer {
		/**
		 * Keys are positions written as strings, for example "3" for the fourth row, and each
		 * value carries its own on/off flag.
		 */
		private Map<String, CheckEntity> checks=new HashMap<String, CheckEntity>();
		public static final String MUSIC_STATUS_SUCCESS = "000000";
		public static final String MUSIC_STATUS_DELAY = "000001";
		public static final String MUSIC_STATUS_PARAM_EMPTY = "999005";
		public static final String MUSIC_STATUS_NOT_AVALIBLE_USER = "301001";
		public static final String MUSIC_STATUS_NOT_CRBT = "100100";
		public static final String MUSIC_STATUS_NO_DEFAULT_CRBT = "999016";
		public static final int SONG_BEAN_TYPE_REMOTE = 1;
		/**
		 * 联系人列表
		 */
		private List<ContactInfo> list;
		private Context mContext;
		private boolean visible = true;
		private int mType;

		public ContactsAdapter(Context mContext, List<ContactInfo> list) {
			this.mContext = mContext;
			this.list = list;
		}
		/**
		 * Swaps the list and drops all ticks, since old positions would point at other contacts.
		 */
		public void updateListView(List<ContactInfo> list) {
			this.list = list;
			checks.clear();
			notifyDataSetChanged();
		}

		/**
		 * Creates an empty list on first access when none was given, so callers can clear and fill
		 * it without a null check.
		 */
		public List<ContactInfo> getList() {
			if (list==null) {
				list=new ArrayList<ContactInfo>();
			}
			return list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list == null ? 0 : position;
		}
		/**
		 * Reuses the holder stored in the view tag for recycled rows, then sets tick image, header
		 * letter, name, avatar and phone for this position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			 if (list == null) {
				return null;
			}
			ViewHolder viewHolder;
			if (convertView == null) {
				// 创建新条目
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_list_give_contact, null);
				viewHolder.imvAvatar = (ImageView) convertView
						.findViewById(R.id.imvAvatar);
				viewHolder.txvName = (TextView) convertView
						.findViewById(R.id.txvName);
				viewHolder.txvPhone = (TextView) convertView
						.findViewById(R.id.txvPhone);
				viewHolder.txvLetter=(TextView) convertView.findViewById(R.id.catalog);
				viewHolder.iv=(ImageButton) convertView.findViewById(R.id.imgbtn_spread);
				convertView.setTag(viewHolder);
			} else {
				// 复用原来的条目
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The row for a position is built from the current list, while its check mark comes
			// from the checks map, which is cleared when the list is replaced.
			final ContactInfo mContent = list.get(position);
			// Check state is keyed by list position, not by contact, so it is cleared by
			// updateListView whenever switchingAdapter or checkedStatueView replaces the list contents.
			final CheckEntity check=checks.get(String.valueOf(position));
			if (check==null) {
				viewHolder.iv.setImageResource(R.drawable.bg_checkbox_unchecked);
			}else {
				if (check.isCheck()) {
					viewHolder.iv.setImageResource(R.drawable.bg_checkbox_checksed);
				}else {
					viewHolder.iv.setImageResource(R.drawable.bg_checkbox_unchecked);
				}
			}
			// Listeners are set again on every bind because a recycled row must toggle the
			// position it now shows, not the one it was built for.
			convertView.findViewById(R.id.imgbtn_spread).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectContact(position);
				}
			});
			convertView.findViewById(R.id.contact).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectContact(position);
				}
			});
			convertView.setBackgroundResource(R.drawable.selector_background_song_list_item_one);
			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)&& visible) {
				// Example with sort letters "A", "A", "B": rows 0 and 2 show a header and row 1
				// does not, and setLetterVisible(false) hides every header.
				viewHolder.txvLetter.setVisibility(View.VISIBLE);
				viewHolder.txvLetter.setText(mContent.getSortLetters());
			} else {
				viewHolder.txvLetter.setVisibility(View.GONE);
			}
			viewHolder.txvName.setText(mContent.getName());
			Object avatarObject = mContent.getAvatarObject();
			// A String avatar is parsed as a contact photo Uri and decoded from the contacts
			// provider, with the stream closed in finally. An Integer avatar is used as a drawable
			// resource id.
			if (avatarObject instanceof String) {
				// 从通讯录中读取联系人头像
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(mContext
								.getContentResolver(),
								Uri.parse((String) avatarObject));
				try {
					viewHolder.imvAvatar.setImageBitmap(BitmapFactory
							.decodeStream(input));
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
						}
					}
				}
			} else if (avatarObject instanceof Integer) {
				viewHolder.imvAvatar.setImageResource((Integer) avatarObject);
			}
			viewHolder.txvPhone.setText(mContent.getPhone());
			// Only in remote mode, and only for contacts with getChinaMobile() of 1 and
			// getUserType() of 0.
			if (mType == ContactsAdapter.SONG_BEAN_TYPE_REMOTE) {
				if (1==mContent.getChinaMobile()) {
					int type=mContent.getUserType();
					if (type==0) {
						checkContectCrbt(position);
					}
				}
			} else if (mType == 2) {
				
			}
			return convertView;
		}
		/**
		 * Sets the contact's crbtChecked from 0 to 1 when the entity's isContactChecked flag is
		 * on, and any other value is left as is.
		 */
		private void checkContectCrbt(int positon){
			FriendContactEntity entity=DataStore.getInstance().getFriendContactEntity();
			boolean isChecked=entity.isContactChecked();
			if (isChecked) {
				ContactInfo mContent = list.get(positon);
				int crbtChecked=mContent.getCrbtChecked();
				if (crbtChecked==0) {
					mContent.setCrbtChecked(1);
				}
			}
		}
		/**
		 * Returns the raw first char of the sort letters as the section code.
		 */
		@Override
		public int getSectionForPosition(int position) {
			return list.get(position).getSortLetters().charAt(0);
		}

		/**
		 * Scans rows in order and compares the upper-cased first char of each, so the first match
		 * wins. Without a match it returns -1.
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i)
						.getSortLetters();
				char firstChar = sortStr.toUpperCase(Locale.ENGLISH)
						.charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Example: "  li" gives "L", while "3x" gives "#" because only A to Z count as letters.
		 */
		public String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1)
					.toUpperCase(Locale.ENGLISH);
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}
		
		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * A change shows after the next redraw of the rows.
		 */
		public void setLetterVisible(boolean visible) {
			this.visible = visible;
		}

		public class ViewHolder {
			public int position;
			ImageView imvAvatar;
			TextView txvName;
			TextView txvPhone;
			TextView txvLetter;
			ImageButton iv;
		}

		/**
		 * Read by getView on each bind.
		 */
		public void setType(int type) {
			this.mType = type;
		}
		/**
		 * The first tap on a row creates an entry that is ticked, and later taps flip it.
		 * notifyDataSetChanged then redraws the tick image.
		 */
		private void selectContact(int position){
			CheckEntity check=checks.get(String.valueOf(position));
			if (check==null) {
				check=new CheckEntity();
				check.setPosition(position);
				check.setCheck(true);
				checks.put(String.valueOf(position), check);
			}else {
				boolean isCheck=check.isCheck()?false:true;
				check.setCheck(isCheck);
			}
			notifyDataSetChanged();
		}
		/**
		 * Walks the rows in list order and gathers those whose entry is ticked, so it returns an
		 * empty list when nothing is ticked or there is no list.
		 */
		public ArrayList<ContactInfo> getAllSelectContact(){
			ArrayList<ContactInfo> mInfos=new ArrayList<ContactInfo>();
			if (list!=null&&!list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					final ContactInfo mInfo=list.get(i);
					CheckEntity check=checks.get(String.valueOf(i));
					if (check!=null&&check.isCheck()) {
						mInfos.add(mInfo);
					}
				}
			}
			return mInfos;
		}
	}

	/**
	 * btn_cal and imbLeft both just finish the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cmt:
			friendGive();
			break;
		case R.id.btn_cal:
			finish();
			break;
		case R.id.imbLeft:
			goBack();
			break;
		case R.id.imbRight:
			goMore();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the filter popup below the action_bar view with a large x offset.
	 */
	private void goMore() {
		mPopupWindow.showAsDropDown(getSupportActionBar().getCustomView().findViewById(R.id.action_bar), 6000, 0);

	}

	private void goBack() {
		finish();
	}
	/**
	 * Nothing happens when the activity's list is empty, and a toast asks for at least one contact
	 * when none is ticked.
	 */
	private void friendGive(){
		if (lists == null||lists.isEmpty()) {
			return;
		}
		ArrayList<ContactInfo> cis=new ArrayList<ContactInfo>();
		if (adapter!=null) {
			cis=adapter.getAllSelectContact();
		}
		if (cis==null||cis.isEmpty()) {
			Toast.makeText(this, "请至少选择一个联系人", Toast.LENGTH_LONG).show();
			return ;
		}
		// Mode 1 hands the contacts back as the result and closes, so the caller receives them
		// under "contact_extra".
		if (lauch_friend_extra==1) {
			Intent mIntent=new Intent(this,GiveToneActivity.class);
			mIntent.putParcelableArrayListExtra("contact_extra",cis);
			setResult(Activity.RESULT_OK, mIntent);
			finish();
		}else if (lauch_friend_extra==0) {
			// Mode 0 opens RingtoneActivity with the contacts and the "from_ronetone_extra" flag
			// and stays on the back stack.
			Intent mIntent=new Intent(this,RingtoneActivity.class);
			mIntent.putParcelableArrayListExtra("contact_extra",cis);
			mIntent.putExtra("from_ronetone_extra",1);
			startActivity(mIntent);
		}

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home id is handled here, through onBackPressed, and other items go to the
		// superclass.
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		case android.R.id.home:
			onBackPressed();
			return true;
		}
	}
	/**
	 * Pairs with StatisticsUtils.onResume so each visible stretch of this screen is reported.
	 */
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
