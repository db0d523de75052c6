/*
 * Shows the contacts held in the shared DataStore entity in a list with a letter side bar, and
 * opens ContactsToneActivity for the tapped contact. If the stored full contact list is empty when
 * the screen is made, it shows a loading animation and posts a BaseEvent on the default EventBus.
 * Main-thread events of type "4", "-1" or "-2" then hide the animation and reload the rows from
 * the entity. A popup with two check boxes, opened from the action bar's right button, switches
 * the rows between getContactAll and getContactCMOnly by refilling the adapter's own list.
 */
package com.talterel.ring.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.ring.R;
import com.talterel.ring.adapter.ContactsAdapter;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.entity.FriendContactEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.ui.SideBar;
import com.talterel.ring.utils.StatisticsUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友炫铃
 * 
 */
public class FriendToneActivity extends SherlockFragmentActivity implements SideBar.OnTouchingLetterChangedListener,
		View.OnClickListener {
	ListView list;
	private ContactsAdapter adapter;
	private MutualAlertView mViewLoad;
	private PopupWindow mPopupWindow;
	/**
	 * Filter codes passed to switchingAdapter and adapter.setType; any other value makes
	 * switchingAdapter do nothing.
	 */
	public static final int ALL_CONSTACT_TYPE = 0;
	public static final int CHINAMOBILE_CONSTACT_TYPE = 1;
	/**
	 * Read once in onCreate, after scanContact; switchingAdapter and checkedStatueView copy from
	 * this object, so they see contacts stored into it later.
	 */
	private FriendContactEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// Registered before scanContact posts its request, so any event sent back in reply can
		// reach onEventMainThread.
		EventBus.getDefault().register(this);
		setContentView(R.layout.friend_tone_activity);
		list = (ListView) findViewById(R.id.ptrlListView);
		// The adapter always starts from a copy of the contact list held in DataStore (the filters
		// clear and refill the adapter's list); when no entity exists yet it is built with a null list.
		if (adapter == null) {
			if (DataStore.getInstance().getFriendContactEntity() != null) {
				adapter = new ContactsAdapter(this, new ArrayList<ContactInfo>(DataStore.getInstance().getFriendContactEntity().getContactAll()));
			} else {
				adapter = new ContactsAdapter(this, null);
			}
		}
		mViewLoad = (MutualAlertView) findViewById(R.id.view_load);
		SideBar sidebar = (SideBar) findViewById(R.id.sidebar);
		sidebar.setTextView((TextView) findViewById(R.id.txvLabel));
		sidebar.setOnTouchingLetterChangedListener(this);
		adapter.setType(CHINAMOBILE_CONSTACT_TYPE);
		list.setAdapter(adapter);
		// Runs before the entity field is set, which is why scanContact reads DataStore itself.
		scanContact();
		entity = DataStore.getInstance().getFriendContactEntity();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row object comes from the adapter and is passed to the next screen under the
				// key "contact_extra".
				ContactInfo info = (ContactInfo) parent.getItemAtPosition(position);
				Intent mIntent = new Intent(FriendToneActivity.this, ContactsToneActivity.class);
				mIntent.putExtra("contact_extra", info);
				startActivity(mIntent);
			}
		});

		// init pop
		initPopupWindow();
	}

	private void initPopupWindow() {
		// Inflated with no parent; the PopupWindow built below becomes its container.
		final View popupView = getLayoutInflater().inflate(R.layout.popupwindow, null);
		((CheckBox) popupView.findViewById(R.id.all_check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking one box unticks the other, and that box's listener then sees false and
				// only dismisses. Example: ticking all_check clears chinamobile_check, then shows
				// every contact. Unticking either box only closes the popup and leaves the list as
				// it is.
				if (isChecked) {
					if (isChecked) {
						((CheckBox) popupView.findViewById(R.id.chinamobile_check)).setChecked(false);
						switchingAdapter(ALL_CONSTACT_TYPE);
					}
				}
				dismissPopupWindow();
			}
		});
		((CheckBox) popupView.findViewById(R.id.chinamobile_check))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							((CheckBox) popupView.findViewById(R.id.all_check)).setChecked(false);
							switchingAdapter(CHINAMOBILE_CONSTACT_TYPE);
						}
						dismissPopupWindow();
					}
				});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;

		// The third argument makes the popup focusable. Together with outside touches and a
		// background drawable, a tap outside the popup closes it.
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A colour of 0 is fully transparent, so the popup layout's own look shows through.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 选择切换适配结果
	 * 
	 * @param type
	 */
	public void switchingAdapter(int type) {
		// The adapter's list is cleared and refilled in place, then handed back through
		// updateListView. Clearing is harmless to the stored contacts because onCreate gave the
		// adapter its own ArrayList copy rather than the entity's list.
		if (type == ALL_CONSTACT_TYPE) {
			List<ContactInfo> infos = adapter.getList();
			infos.clear();
			infos.addAll(entity.getContactAll());
			adapter.updateListView(infos);
		} else if (type == CHINAMOBILE_CONSTACT_TYPE) {
			List<ContactInfo> infos = adapter.getList();
			infos.clear();
			infos.addAll(entity.getContactCMOnly());
			adapter.updateListView(infos);
		}
	}

	/**
	 * Uses a custom action bar view: the title and left button close the screen, and the right
	 * button opens the filter popup.
	 */
	private void initActionBar() {
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.view_actionbar_friend_tone);
		getSupportActionBar().getCustomView().findViewById(R.id.imbLeft).setOnClickListener(this);
		getSupportActionBar().getCustomView().findViewById(R.id.imbRight).setOnClickListener(this);
		getSupportActionBar().getCustomView().findViewById(R.id.txvTitle).setOnClickListener(this);
	}

	/**
	 * Only when the stored full list is empty does it show the loading animation and post
	 * BaseEvent "1". Otherwise the rows already copied in onCreate stand.
	 */
	private void scanContact()
	{	
		FriendContactEntity entity= DataStore.getInstance().getFriendContactEntity(); 
		if(entity.getContactAll().isEmpty())
		{
		mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate, R.string.loading, null);
		EventBus.getDefault().post(new BaseEvent("1"));
		}
	}

	/**
	 * called sidebar letter changed
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		// The side bar passes a letter. Its first char goes to getPositionForSection, and -1 means
		// no row for that letter, so the list does not move.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			list.setSelection(position);
		}
	}

	public void setListAdapter(ListAdapter adapter) {

	}

	@Override
	protected void onDestroy() {
		// Pairs with the register in onCreate so EventBus holds no reference to a finished
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Called on the main thread by EventBus for each BaseEvent. Types "4", "-1" and "-2" all
	 * reload, a null event is ignored, and any other type does nothing.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event == null) {
			return;
		}
		String eventType = event.getType();
		if ("4".equals(eventType)) {
			checkedStatueView();
		} else if ("-1".equals(eventType)) {
			checkedStatueView();
		} else if ("-2".equals(eventType)) {
			checkedStatueView();
		}
	}

	/**
	 * Always refills with the full contact list, whichever filter box was last ticked.
	 */
	private void checkedStatueView() {
		mViewLoad.dismiss();
		List<ContactInfo> infos = adapter.getList();
		infos.clear();
		infos.addAll(entity.getContactAll());
		adapter.updateListView(infos);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.txvTitle:
				goBack();
				break;
			case R.id.imbLeft:
				goBack();
				break;
			case R.id.imbRight:
				goMore();
				break;
		}
	}

	private void goMore() {
		// The popup hangs under the action bar view with an x offset of 6000 and no vertical
		// offset.
		mPopupWindow.showAsDropDown(getSupportActionBar().getCustomView().findViewById(R.id.action_bar), 6000, 0);
	}

	private void goBack() {
		finish();
	}

	private void dismissPopupWindow() {
		// Guards against dismissing a popup that was never shown or is already closed.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is handled here and reports true; every other item returns whatever the superclass
		// decides.
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below so the statistics tool sees each visible period of
		// this screen.
		StatisticsUtils.onPause(FriendToneActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onResume(FriendToneActivity.this);
	}
}
