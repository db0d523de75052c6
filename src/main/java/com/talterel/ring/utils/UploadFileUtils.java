/*
 * Uploads a local image as the user's avatar through a multipart POST to the app host. It stores
 * the response body as the avatar, then deletes the local file once the request finishes.
 */
package com.talterel.ring.utils;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.user.UserOfferUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 上传文件
 * 
 */
public class UploadFileUtils {
	
	/**
	 * 上传头像
	 */
	public static void uploadAvatar(final Context cxt, final String filePath){
		String taskPath = MetaDataUtils.getInstance().readAppHost() + "/UploadHandler1.ashx";
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			// RequestParams.put throws FileNotFoundException for a missing file, so no request is
			// sent, only a toast is shown and the file is not deleted.
			params.put("file", new File(filePath));
			// user_id is sent only when user info exists.
			if (null != UserOfferUtils.getInstance().getUserInfo()) params.put("user_id", String.valueOf(UserOfferUtils.getInstance().getUserInfo().user_id));
			httpClient.post(taskPath, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Any status other than 200 is treated as a failure.
					if (200 == statusCode) {
						Toast.makeText(cxt, "头像上传成功", Toast.LENGTH_SHORT).show();
						// The body is decoded with the platform default charset and saved as is.
						String avatar = new String(responseBody);
						System.out.println(avatar);
						UserOfferUtils.getInstance().saveUserAvatar(avatar);
					} else {
						Toast.makeText(cxt, "头像上传失败, 请稍后重试.", Toast.LENGTH_SHORT).show();
					}
					// Deletion runs in both callbacks, whatever the outcome.
					FileUtils.deleteFile(filePath);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(cxt, "头像上传失败, 请稍后重试.", Toast.LENGTH_SHORT).show();
					FileUtils.deleteFile(filePath);
				}
			});
		} catch (FileNotFoundException e) {
			Toast.makeText(cxt, "上传文件不存在！", Toast.LENGTH_SHORT).show();
		}
	}
	
}
