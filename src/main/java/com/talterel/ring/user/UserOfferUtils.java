/*
 * Keeps the logged-in user's profile in a private SharedPreferences file and caches it in memory
 * in mUserInfo. initInstance must run once before getInstance, which otherwise throws. The write
 * methods marked @Background run off the calling thread through the generated UserOfferUtils_
 * subclass: they update the cached entity and then commit to the preferences. getUserInfo rebuilds
 * the cache from preferences only when it is null, treating a stored user id of 0 as no user.
 * logout clears both the cache and every stored key.
 */
package com.talterel.ring.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.talterel.ring.mutual.entity.AccountEntity;
import com.talterel.ring.mutual.entity.LoginInfoEntity;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * SharedPreferences(com.talterel.ring.user)保存用户信息
 */
@EBean
public class UserOfferUtils {

	/**
	 * Injected by AndroidAnnotations with the context the bean was created from; every preferences
	 * read and write goes through it.
	 */
	@RootContext
	Context mContext;

	/**
	 * Name of the private preferences file; saveUserInfo, getUserInfo, updateUserInfo and logout
	 * must all use the same KEY_ names for the data to round-trip.
	 */
	private final String SHARED_KEY = "com.talterel.ring.user";
	private final String KEY_USER_ID = "USER_ID";
	private final String KEY_ACCESS_KEY = "ACCESS_KEY";
	private final String KEY_PWD = "PWD";
	private final String KEY_NICK = "NICK";
	private final String KEY_AVATAR = "AVATAR";
	private final String KEY_SIGNIN = "SIGNIN";
	private final String KEY_TONE_COUNT = "TONE_COUNT";
	private final String KEY_PRAISE_COUNT = "PRAISE_COUNT";
	private final String KEY_COMMENT_COUNT = "COMMENT_COUNT";
	private final String KEY_PHONE = "PHONE";
	private final String KEY_AREA = "AREA";
	private final String KEY_OPERATORS = "OPERATORS";
	private final String KEY_ACCOUNT_ID = "ACCOUNT_ID";
	private final String KEY_CURRENCY = "CURRENCY";
	private final String KEY_PRESENT = "PRESENT";
	/**
	 * In-memory copy of the stored profile; null means nothing has been loaded yet, or the user
	 * has logged out.
	 */
	private LoginInfoEntity mUserInfo;
	/** 系统自动生成的UserOfferUtils_实例 */
	private static UserOfferUtils_ mBean;

	/**
	 * 进行UserOfferUtils的初始化
	 * 
	 * @param context
	 */
	public static void initInstance(Context context) {
		// Only the first call creates the bean; later calls keep the first instance and ignore
		// their context.
		if (mBean == null) {
			mBean = UserOfferUtils_.getInstance_(context);
		}
	}

	/**
	 * 获取UserOfferUtils的单例
	 * 
	 * @return UserOfferUtils的单例
	 * @throws RuntimeException
	 */
	public static UserOfferUtils_ getInstance() throws RuntimeException {
		// Fails until initInstance has run at least once.
		if (mBean == null) {
			throw new RuntimeException("没有进行初始化");
		} else {
			return mBean;
		}
	}

	/**
	 * 保存用户信息
	 * 
	 * @param ent
	 *            用户信息实体
	 */
	@Background
	public void saveUserInfo(LoginInfoEntity ent) {
		// A null entity is handled as a logout, which clears both the cache and the stored values.
		if (ent == null) {
			logout();
		} else {
			// The cache is replaced first, so later reads in the process see the new profile
			// without going to preferences.
			mUserInfo = ent;
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					SHARED_KEY, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(KEY_USER_ID, ent.user_id);
			editor.putString(KEY_ACCESS_KEY, ent.access_key);
			editor.putString(KEY_PWD, ent.pwd);
			editor.putString(KEY_NICK, ent.nick);
			editor.putString(KEY_AVATAR, ent.avatar);
			editor.putInt(KEY_SIGNIN, ent.is_signin);
			editor.putInt(KEY_TONE_COUNT, ent.tone_count);
			editor.putInt(KEY_PRAISE_COUNT, ent.praise_count);
			editor.putInt(KEY_COMMENT_COUNT, ent.comment_count);
			editor.putString(KEY_PHONE, ent.phone);
			editor.putString(KEY_AREA, ent.area);
			editor.putString(KEY_OPERATORS, ent.operators);
			// Account values are written only when an account is present; otherwise the
			// ACCOUNT_ID, CURRENCY and PRESENT values from an earlier save stay in the file.
			if (ent.account != null) {
				editor.putLong(KEY_ACCOUNT_ID, ent.account.account_id);
				editor.putInt(KEY_CURRENCY, ent.account.currency);
				editor.putInt(KEY_PRESENT, ent.account.present);
			}
			// commit writes synchronously, which is acceptable here because the method runs on a
			// background thread.
			editor.commit();
		}
	}

	/**
	 * 保存用户头像
	 * 
	 * @param url
	 *            任意头像图片资源的URL
	 */
	@Background
	public void saveUserAvatar(String url) {
		// A null url leaves both the cache and the file untouched; mUserInfo must already be
		// loaded, because its avatar field is set directly.
		if (url != null) {
			mUserInfo.avatar = url;
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					SHARED_KEY, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(KEY_AVATAR, mUserInfo.avatar);
			editor.commit();
		}
	}

	/**
	 * 更新用户信息
	 * 
	 * @param ent
	 *            用户信息实体
	 */
	@Background
	public void updateUserInfo(LoginInfoEntity ent) {
		// Only merges into an already cached profile; when nothing is cached it logs out instead
		// of creating a new one.
		if (mUserInfo == null) {
			logout();
		} else {
			// access_key and pwd are not taken from ent, so the cached values survive; access_key
			// is written back unchanged and pwd is not written.
			mUserInfo.nick = ent.nick;
			mUserInfo.avatar = ent.avatar;
			mUserInfo.is_signin = ent.is_signin;
			mUserInfo.tone_count = ent.tone_count;
			mUserInfo.praise_count = ent.praise_count;
			mUserInfo.comment_count = ent.comment_count;
			mUserInfo.account = ent.account;
			mUserInfo.phone = ent.phone;
			mUserInfo.user_id = ent.user_id;
			mUserInfo.area = ent.area;
			mUserInfo.operators = ent.operators;
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					SHARED_KEY, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(KEY_ACCESS_KEY, mUserInfo.access_key);
			editor.putString(KEY_NICK, mUserInfo.nick);
			editor.putString(KEY_AVATAR, mUserInfo.avatar);
			editor.putInt(KEY_SIGNIN, mUserInfo.is_signin);
			editor.putInt(KEY_TONE_COUNT, mUserInfo.tone_count);
			editor.putInt(KEY_PRAISE_COUNT, mUserInfo.praise_count);
			editor.putInt(KEY_COMMENT_COUNT, mUserInfo.comment_count);
			editor.putString(KEY_PHONE, mUserInfo.phone);
			editor.putLong(KEY_USER_ID, mUserInfo.user_id);
			editor.putString(KEY_AREA, ent.area);
			editor.putString(KEY_OPERATORS, ent.operators);
			// As in saveUserInfo, a null account leaves the stored account values in place even
			// though the cache now holds a null account.
			if (mUserInfo.account != null) {
				editor.putLong(KEY_ACCOUNT_ID, mUserInfo.account.account_id);
				editor.putInt(KEY_CURRENCY, mUserInfo.account.currency);
				editor.putInt(KEY_PRESENT, mUserInfo.account.present);
			}
			editor.commit();
		}
	}

	/**
	 * 获取用户信息实体，可能为null
	 * 
	 * @return LoginInfoEntity 用户信息实体
	 */
	public LoginInfoEntity getUserInfo() {
		// Reads preferences only when nothing is cached; a stored user id of 0 (the default, and
		// the value logout writes) leaves mUserInfo null, so null is returned.
		if (mUserInfo == null) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					SHARED_KEY, Activity.MODE_PRIVATE);
			long user_id = sharedPreferences.getLong(KEY_USER_ID, 0);
			if (0 != user_id) {
				mUserInfo = new LoginInfoEntity();
				mUserInfo.user_id = user_id;
				mUserInfo.access_key = sharedPreferences.getString(
						KEY_ACCESS_KEY, null);
				mUserInfo.pwd = sharedPreferences.getString(KEY_PWD, null);
				mUserInfo.nick = sharedPreferences.getString(KEY_NICK, null);
				mUserInfo.avatar = sharedPreferences.getString(KEY_AVATAR, null);
				mUserInfo.is_signin = sharedPreferences.getInt(KEY_SIGNIN, 0);
				mUserInfo.tone_count = sharedPreferences.getInt(KEY_TONE_COUNT,
						0);
				mUserInfo.praise_count = sharedPreferences.getInt(
						KEY_PRAISE_COUNT, 0);
				mUserInfo.comment_count = sharedPreferences.getInt(
						KEY_COMMENT_COUNT, 0);
				mUserInfo.phone = sharedPreferences.getString(KEY_PHONE, null);
				mUserInfo.area = sharedPreferences.getString(KEY_AREA, null);
				mUserInfo.operators = sharedPreferences.getString(
						KEY_OPERATORS, null);
				// An AccountEntity is always built on load, with zeros for missing keys, so a
				// loaded profile never has a null account.
				mUserInfo.account = new AccountEntity();
				mUserInfo.account.account_id = sharedPreferences.getLong(
						KEY_ACCOUNT_ID, 0);
				mUserInfo.account.currency = sharedPreferences.getInt(
						KEY_CURRENCY, 0);
				mUserInfo.account.present = sharedPreferences.getInt(
						KEY_PRESENT, 0);
			}
		}
		return mUserInfo;
	}

	/**
	 * 是否已经登陆
	 * 
	 * @return 为true表示已经登陆，为false表示未登陆
	 */
	public boolean isLogin() {
		// Checks only the in-memory cache, so this is false until getUserInfo or a save has filled
		// it, even when preferences hold a user; a user id of -1 also counts as logged out.
		return mUserInfo != null && -1 != mUserInfo.user_id;
	}

	/**
	 * 登陆成功，保存用户信息
	 * 
	 * @param ent
	 *            登陆成功后返回的用户信息实体
	 */
	public void login(LoginInfoEntity ent) {
		// Through the generated subclass this call runs saveUserInfo on a background thread, so it
		// returns before the data is stored.
		saveUserInfo(ent);
	}

	/**
	 * 登出，注销用户信息
	 */
	@Background
	public void logout() {
		// The cache is cleared before the writes, so isLogin returns false as soon as this method
		// runs.
		mUserInfo = null;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				SHARED_KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Writing 0 here is what makes getUserInfo treat the store as empty on the next load.
		editor.putLong(KEY_USER_ID, 0);
		editor.putString(KEY_ACCESS_KEY, null);
		editor.putString(KEY_PWD, null);
		editor.putString(KEY_NICK, null);
		editor.putString(KEY_AVATAR, null);
		editor.putInt(KEY_SIGNIN, 0);
		editor.putInt(KEY_TONE_COUNT, 0);
		editor.putInt(KEY_PRAISE_COUNT, 0);
		editor.putInt(KEY_COMMENT_COUNT, 0);
		editor.putLong(KEY_ACCOUNT_ID, 0);
		editor.putInt(KEY_CURRENCY, 0);
		editor.putInt(KEY_PRESENT, 0);
		editor.putString(KEY_PHONE, null);
		editor.putString(KEY_AREA, null);
		editor.putString(KEY_OPERATORS, null);
		editor.commit();
	}
}
