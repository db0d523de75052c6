/*
 * Loads phone contacts from the Contacts provider through AsyncQueryHandler and publishes them
 * into the FriendContactEntity held by DataStore. mStarQuery issues token 0 for all phone rows
 * sorted by display name. onQueryComplete then hands the cursor to a new worker thread, which
 * builds a ContactInfo for each row with its ringtone title, avatar URI, sort letter and China
 * Mobile flag. Every READ_COUNT rows the worker sorts the list, publishes copies and posts an
 * EventBus BaseEvent "4", and it posts "-1" when done. mStarQuerySpecificContact uses token 1 to
 * refresh the ringtone name of one contact in the stored list.
 */
package com.talterel.ring.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.entity.FriendContactEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.function.pinyin.CharacterParser;
import com.talterel.ring.function.pinyin.PinyinComparator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactQueryHandler extends AsyncQueryHandler {
	/**
	 * Column positions within PHONES_PROJECTION; they must follow its order.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	private static final int PHONES_CALLED_TIMES = 4;
	private static final int PHONES_CUSTOM_RINGTONE = 5;

	/**
	 * 采用10%为单位的分步读取联系人，每读取一批即发出一次事件
	 */
	private static int READ_COUNT = 5;

	// 联系人的查询字段
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID,
			Phone.TIMES_CONTACTED, Phone.CUSTOM_RINGTONE };

	/**
	 * Shared instance, created with the first context passed to getInstances.
	 */
	static ContactQueryHandler instances;
	private static boolean working;

	private Context mContext;
	private FriendContactEntity entity;

	private ArrayList<ContactInfo> contacts;
	private ArrayList<ContactInfo> cmOnlyContacts;

	private String queryContactId;

	public ContactQueryHandler(Context context) {
		super(context.getContentResolver());
		mContext = context;
	}

	/**
	 * Later calls ignore their context argument and return the existing handler.
	 */
	public static ContactQueryHandler getInstances(Context context) {
		if (instances == null) {
			instances = new ContactQueryHandler(context);
		}
		return instances;
	}

	/**
	 * The static working flag keeps a full query from starting while one is running. It is cleared
	 * once the worker thread has read every row.
	 */
	public synchronized void mStarQuery() {
		if (!working) {
			working = true;
			// Token 0 routes the result to processContacts; COLLATE LOCALIZED orders rows by the
			// device locale before the pinyin sort is applied.
			startQuery(0, null, Phone.CONTENT_URI, PHONES_PROJECTION, null,
					null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED asc");
		}
	}

	/**
	 * contactId is concatenated into the selection, so it must be a numeric contact id; it is
	 * stored on the shared instance, so a second call made before the first completes overwrites
	 * it.
	 */
	public void mStarQuerySpecificContact(String contactId) {
		queryContactId = contactId;
		startQuery(1, null, Phone.CONTENT_URI, PHONES_PROJECTION,
				Phone.CONTACT_ID + "=" + contactId, null, null);
	}

	/**
	 * 异步查询结束后执行的回调函数
	 * 
	 */
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (token == 0) {
			processContacts(cursor);
		} else if (token == 1) {
			processSpecificContact(cursor);
		}
	}

	private void processSpecificContact(Cursor cursor) {
		// Only the first matching row is used; a missing custom ringtone falls back to the system
		// default ringtone URI.
		if (cursor != null && cursor.moveToFirst()) {
			String customRingToneURI = cursor
					.getString(PHONES_CUSTOM_RINGTONE);
			if (null == cursor.getString(PHONES_CUSTOM_RINGTONE)) {
				customRingToneURI = "content://settings/system/ringtone";
			} else {
				customRingToneURI = cursor.getString(PHONES_CUSTOM_RINGTONE);
			}
			Ringtone ringtone = RingtoneManager.getRingtone(mContext,
					Uri.parse(customRingToneURI));
			if (null != ringtone) {
				List<ContactInfo> contactAllList = DataStore.getInstance()
						.getFriendContactEntity().getContactAll();
				// Matches by comparing the stored id as a string and renames only the first match;
				// nothing changes if no full load has stored that contact.
				for (ContactInfo contactInfo : contactAllList) {
					if (queryContactId.equals(String.valueOf(contactInfo
							.getContactId()))) {
						contactInfo.setCustomRingToneName(ringtone
								.getTitle(mContext));
						break;
					}
				}
			}
		}
	}

	/**
	 * 处理联系人
	 * 
	 * @param cursor
	 */
	private void processContacts(final Cursor cursor) {
		// The entity stays marked unchecked until the worker finishes; both lists are replaced at
		// the start of every full load.
		entity = DataStore.getInstance().getFriendContactEntity();
		entity.setContactChecked(false);
		contacts = new ArrayList<ContactInfo>();
		cmOnlyContacts = new ArrayList<ContactInfo>();
		new Thread() {
			@Override
			public void run() {
				if (cursor != null) {
					// Set to a tenth of the row count, e.g. 230 rows give 23, so a batch is
					// published roughly every 10%. With fewer than 10 rows it becomes 0, and every
					// added contact triggers a publish.
					READ_COUNT = (int) (cursor.getCount() / 10);
					CharacterParser characterParser = CharacterParser
							.getInstance();
					int tmpCount = 0;
					while (cursor.moveToNext()) {

						// 得到手机号码
						String phoneNumber = cursor
								.getString(PHONES_NUMBER_INDEX);
						// 当手机号码为空的或者为空字段 则不使用该数据
						if (TextUtils.isEmpty(phoneNumber)) {
							continue;
						}

						ContactInfo tmpInfo = new ContactInfo();
						// 得到联系人名称
						String contactName = cursor
								.getString(PHONES_DISPLAY_NAME_INDEX);
						// 得到联系人ID
						Long contactid = cursor.getLong(PHONES_CONTACT_ID_INDEX);
						// 得到联系人头像ID
						Long photoid = cursor.getLong(PHONES_PHOTO_ID_INDEX);
						// 得到联系人拨打电话次数
						int times = cursor.getInt(PHONES_CALLED_TIMES);

						// 得到联系人自定义铃声
						String customRingToneURI = "";
						// Rows without a custom ringtone get the system default ringtone URI, so
						// every contact receives a URI.
						if (null == cursor.getString(PHONES_CUSTOM_RINGTONE)) {
							customRingToneURI = "content://settings/system/ringtone";
						} else {
							customRingToneURI = cursor
									.getString(PHONES_CUSTOM_RINGTONE);
						}
						Ringtone ringtone = RingtoneManager.getRingtone(
								mContext, Uri.parse(customRingToneURI));
						String songTitle = "未知";
						String songArtist = "未知";
						// The title replaces the 未知 placeholder only when the URI resolves to a
						// Ringtone.
						if (null != ringtone) {
							songTitle = ringtone.getTitle(mContext);
						}

						// 当联系人有头像时记录联系人的URI
						if (photoid > 0) {
							// The avatar is the contact's own URI, built from the contact id, and
							// it is recorded only when a photo id above 0 exists.
							Uri uri = ContentUris.withAppendedId(
									Contacts.CONTENT_URI, contactid);
							tmpInfo.setAvatarObject(uri.toString());
						}

						// The sort letter is the first pinyin character in upper case; e.g. pinyin
						// starting "zhang" gives "Z", while a digit or symbol gives "#".
						String pinyin = characterParser.getSelling(contactName);
						String sortString = pinyin.substring(0, 1)
								.toUpperCase(Locale.ENGLISH);
						if (sortString.matches("[A-Z]")) {
							tmpInfo.setSortLetters(sortString.toUpperCase(Locale.ENGLISH));
						} else {
							tmpInfo.setSortLetters("#");
						}

						tmpInfo.setContactId(contactid);
						tmpInfo.setName(contactName);
						/** if Chinamobile **/
						boolean isChinaMobile = Tools.numberFilter(phoneNumber);
						// Tools.numberFilter sets the flag; 1 marks the contacts that
						// processCheckPoint copies into the China Mobile sublist.
						if (isChinaMobile) {
							tmpInfo.setChinaMobile(1);
						} else {
							tmpInfo.setChinaMobile(0);
						}
						tmpInfo.setPhone(phoneNumber);
						tmpInfo.setTimes(times);
						tmpInfo.setCustomRingToneURI(customRingToneURI);
						tmpInfo.setCustomRingToneName(songTitle);
						tmpInfo.setCustomRongToneArtist(songArtist);
						if (contacts.add(tmpInfo)) {
							tmpCount++;
						}
						// tmpCount counts the contacts added since the last publish and is reset
						// after each one.
						if (tmpCount >= READ_COUNT) {
							/** 进行第一时间的数据加载 给第一波用户观察 */
							processCheckPoint("4");
							tmpCount = 0;
						}
					}
					/** 数据加载完毕发出标示位“-1”事件 */
					processCheckPoint("-1");
					// The cursor is closed only after the final "-1" publish; clearing working
					// afterwards lets the next mStarQuery start a new load.
					cursor.close();
					entity.setContactChecked(true);
					working = false;
				}
			};

			// Runs on the worker thread: it sorts the worker's list and publishes fresh copies of it
			// and of the China Mobile sublist each time.
			private void processCheckPoint(String eventType) {
				/**
				 * 此处采用cmOnlyContacts进行专门的数据储存 并时刻保障两个列表的数据一致
				 */
				cmOnlyContacts = new ArrayList<ContactInfo>();
				// 进行排序
				Collections.sort(contacts, new PinyinComparator());
				// 处理cmOnlyContacts
				for (ContactInfo contactInfo : contacts) {
					// phoneNumberFix rewrites the number in place on the shared ContactInfo, so
					// the full list sees the change too, and it is applied again at every
					// checkpoint.
					if (1 == contactInfo.getChinaMobile()) {
						contactInfo.setPhone(Tools
								.phoneNumberFix(contactInfo.getPhone()));
						cmOnlyContacts.add(contactInfo);

						Map<String, String> map = new HashMap<String, String>();
						map.put("name", contactInfo.getName());
						map.put("phone", contactInfo.getPhone());
					}
				}

				// The full list is copied so that the worker's later additions do not change what
				// readers hold; cmOnlyContacts is a new list on each call, so it is handed over
				// directly.
				entity.setContactAll(new ArrayList<ContactInfo>(contacts));
				entity.setContactCMOnly(cmOnlyContacts);
				EventBus.getDefault().post(new BaseEvent(eventType));
			}
		}.start();
	}
}
