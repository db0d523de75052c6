/*
 * Small static helpers: a short toast, phone-number normalisation with a check built on it, and
 * writing a contact's custom ringtone through the contacts provider.
 */
package com.talterel.ring.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talterel.comm.common.CommonUtil;

/**
 * 常用工具
 */
public class Tools {

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否中国移动手机号(先去掉+86, 空格和横线)
	 */
	public static boolean numberFilter(String phone) {
		return CommonUtil.isChinaMobileNO(phoneNumberFix(phone));
	}

	/**
	 * 去掉号码中的空格, 横线和国家码(+86/86)
	 */
	public static String phoneNumberFix(String phone) {
		// Separators go first so the prefix checks see the digits; "86" is dropped only from
		// 13-character strings, leaving 11 digits, so other numbers that merely begin with 86 keep
		// them.
		String number = phone.replaceAll("[\\s-]", "");
		if (number.startsWith("+86")) {
			number = number.substring(3);
		} else if (number.startsWith("86") && number.length() == 13) {
			number = number.substring(2);
		}
		return number;
	}

	/**
	 * 设置联系人的来电铃声
	 * 
	 * @param contactId 联系人id
	 * @param path 铃声文件路径
	 * @param songId 铃声在媒体库中的id
	 */
	public static void updateRingTone(Context context, String contactId, String path, String songId) {
		// songId must parse as a long or this throws NumberFormatException; the audio table URI is
		// chosen from the path and gets the id appended.
		Uri ringUri = ContentUris.withAppendedId(
				MediaStore.Audio.Media.getContentUriForPath(path), Long.parseLong(songId));
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringUri.toString());
		// Addresses the contact by appending contactId to the contacts URI, with no selection, so
		// one contact row is updated.
		context.getContentResolver().update(
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId),
				values, null, null);
	}
}
