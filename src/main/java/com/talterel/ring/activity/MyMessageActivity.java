/*
 * Shows the locally stored push messages. After the views are injected, the list is read from the
 * message database on a background thread and handed to the adapter on the UI thread. Tapping a
 * message opens InformationFragment through the shared fragment host activity, passing the
 * message's push id in the bundle. While the list is empty the empty view is shown.
 */
package com.talterel.ring.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talterel.ring.R;
import com.talterel.ring.database.utils.MyMessageSQLiteUtils;
import com.talterel.ring.entity.MessageEntity;
import com.talterel.ring.fragment.InformationFragment_;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 我的消息: 本地保存的推送消息, 最新的在前; 点一条在 InformationFragment 里看详情
 */
@EActivity(R.layout.activity_my_message)
public class MyMessageActivity extends MyBaseActivity {

	@ViewById(R.id.list_message)
	ListView mList;
	@ViewById(R.id.txt_message_empty)
	TextView mTxtEmpty;

	private MessageAdapter mAdapter;

	@AfterViews
	void initViews() {
		initActionBar();
		getSupportActionBar().setTitle(R.string.my_message_title);
		mAdapter = new MessageAdapter(this);
		mList.setAdapter(mAdapter);
		mList.setEmptyView(mTxtEmpty);
		loadMessages();
	}

	@Background
	void loadMessages() {
		// The database read is kept off the UI thread, and the adapter is only updated on the UI
		// thread in showMessages.
		showMessages(MyMessageSQLiteUtils.getNewsEntitys());
	}

	@UiThread
	void showMessages(List<MessageEntity> messages) {
		mAdapter.setMessages(messages);
	}

	@ItemClick(R.id.list_message)
	void messageClick(MessageEntity entity) {
		Bundle bundle = new Bundle();
		// The host activity is told which fragment class to show by its class name.
		bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME, InformationFragment_.class.getName());
		// InformationFragment reads the push id of the message under this key
		bundle.putString(ConstantsUtils.BUNDLE_PARAM_PUSH_ID, entity.pushid);
		Utils.launchFragmentViewActivity(this, bundle);
	}

	private static class MessageAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		/**
		 * Starts as an empty list so getCount works before the first load arrives.
		 */
		private List<MessageEntity> mMessages = new ArrayList<MessageEntity>();

		MessageAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		void setMessages(List<MessageEntity> messages) {
			mMessages = messages;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public MessageEntity getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the message's local database id, so the id passed to click listeners
			// equals MessageEntity.id.
			return mMessages.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when there is none to recycle. Title, time and content
				// are all overwritten, so recycled rows never keep old text.
				convertView = mInflater.inflate(R.layout.item_my_message, parent, false);
			}
			MessageEntity entity = mMessages.get(position);
			((TextView) convertView.findViewById(R.id.txt_message_title)).setText(entity.title);
			((TextView) convertView.findViewById(R.id.txt_message_time)).setText(entity.time);
			((TextView) convertView.findViewById(R.id.txt_message_content)).setText(entity.content);
			return convertView;
		}
	}
}
