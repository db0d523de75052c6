/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the APK behind a
 * progress dialog and hands the file to the system installer. checkNewVersion stores the context
 * and callback, then the asynchronous success listener parses the reply into the static ue and
 * calls back only when the server version is higher. showNewVersionTips, updateStart and
 * downloadError all read ue and mContext, so a successful check must come before them. Download
 * callbacks are passed onto the UI thread to drive mProgress, and both the finish path and the
 * error path dismiss it before installing or offering a retry.
 */
package com.talterel.ring.function.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.R;
import com.talterel.ring.activity.MainActivity;
import com.talterel.ring.mutual.UpdateMutual;
import com.talterel.ring.mutual.entity.UpdaterEntity;
import com.talterel.ring.ui.MyAlertDialog;
import com.talterel.ring.ui.UiUtils;
import com.talterel.ring.utils.FinderUtils;
import com.talterel.ring.utils.ThreadManager;
import com.talterel.ring.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新
 */
public class UpdateManager {

	/**
	 * Request code passed to startActivityForResult when launching the package installer, so the
	 * Activity can recognise that result.
	 */
	public static final int INSTALL_FLAG = 4;

	/**
	 * Static, so it is shared by every instance; it stays null until a successful check parses the
	 * server reply, and every later step reads it.
	 */
	public static UpdaterEntity ue;

	private Context mContext;

	private int type;

	public static final String HTTP_OK = "0";// SUCCESS

	private UpdateUtils.UpadateCheckResult mCheckUpdateResult;

	/**
	 * Created by showProgress, updated by updateProgress, and dismissed on finish or error; it is
	 * null until the first download starts.
	 */
	ProgressDialog mProgress;

	/**
	 * The cast means the context must be a MainActivity, otherwise a ClassCastException is thrown.
	 */
	public static void checkUpdate(Context context) {
		((MainActivity) context).updateCheck();
	}

	/**
	 * Builds the folder for one version's download, e.g. update folder F and version "1.2" give F
	 * + "1.2" + File.separator.
	 */
	public static String getAppPath(Context mContext, String versionName) {

		String path = FinderUtils.getUpdateFolder(mContext);

		// Without an update folder there is no path, and callers get null.
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		// An empty version leaves the path as the bare update folder.
		if (!TextUtils.isEmpty(versionName)) {
			path = path + versionName + File.separator;
		}

		return path;
	}

	/**
	 * 检查软件是否有更新版本
	 */
	public void checkNewVersion(Context context, UpdateUtils.UpadateCheckResult ucResult) {

		// Both are kept in fields because the response listener runs later and reads them.
		mContext = context;
		mCheckUpdateResult = ucResult;

		// Sends the request asynchronously; the result arrives only through one of the two
		// listeners built here.
		UpdateMutual.mutual(createUpdateReqSuccessListener(),
				createUpdateReqErrorListener());
	}

	private Response.Listener<String> createUpdateReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject resJson;
				try {
					resJson = new JSONObject(response);
					// getJSONObject throws when "Obj" is missing, which the JSONException catch
					// below absorbs, so a reply without it changes nothing.
					JSONObject userupdater = resJson.getJSONObject("Obj");
					String ret = resJson.getString("Success");
					// Success is read as text, so a JSON boolean true matches the string "true".
					if (ret != null && "true".equals(ret)) {
						ue = UpdaterEntity.json2Model(userupdater);
						if (ue != null && mCheckUpdateResult != null) {
							// Drops the first two characters of the version before parsing it as a
							// float, e.g. "ab1.5" becomes 1.5; the local version is cut the same
							// way.
							String serverversion = ue.getVersion().substring(2,
									ue.getVersion().length());
							float mserverVersion = Float
									.valueOf(serverversion);
							String localversion = Utils.getVersion(mContext)
									.substring(2,
											Utils.getVersion(mContext).length());
							float mlocalVersion = Float.valueOf(localversion);
							// Only a strictly higher server version reaches the callback; equal or
							// lower versions end silently.
							if (mserverVersion > mlocalVersion) {
								mCheckUpdateResult.OnCheckUpdateResult(ue);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception nullPointerException) {
				}
			}
		};
	}

	private Response.ErrorListener createUpdateReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError ve) {

				// A failed request is only logged; the callback is never called in that case.
				LogShow.e("service error." + ve.getMessage());
			}
		};
	}

	/**
	 * 版本升级提示框
	 */
	public void showNewVersionTips() {
		// Needs ue and mContext from a successful checkNewVersion.
		final MyAlertDialog dialog = new MyAlertDialog(mContext);
		String title = mContext.getResources().getString(R.string.update_tips);
		dialog.setTitle(title);

		// An empty tip from the server falls back to the bundled default message.
		if (TextUtils.isEmpty(ue.getTipMessage())) {
			String msg = mContext.getResources().getString(
					R.string.update_tips_msg);
			dialog.setMessage(String.format("%s", msg));
		} else {
			dialog.setMessage(String.format("%s", ue.getTipMessage()));
		}

		String positiveBtn = mContext.getResources().getString(
				R.string.update_now);
		dialog.setPositiveButton(positiveBtn, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 启动更新
				if (dialog != null) {
					// The dialog is closed before the download starts, so it never sits behind the
					// progress dialog.
					dialog.dismiss();
				}
				updateStart();
			}
		});

		String negativeBtn = mContext.getResources().getString(
				R.string.update_later);
		dialog.setNegativeButton(negativeBtn, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 稍后
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	// 检测更新
	public void updateStart() {
		// The download target is derived from ue: URL from getApkUrl, folder from getAppPath with
		// the version, and file name from the URL.
		final UpdateInfo info = new UpdateInfo();
		info.url = ue.getApkUrl();

		String version = ue.getVersion();
		info.finalPath = getAppPath(mContext, version);
		info.fileName = Utils.getFileNameFromUrl(ue.getApkUrl());

		// An APK already present from an earlier download is installed directly, with no network
		// or storage checks.
		File file = new File(info.finalPath + info.fileName);
		if (file != null && file.exists()) {
			installApp(info.finalPath + info.fileName);
		} else if (Utils.isNetworkConnected(mContext)) {
			// Storage is checked only on this first attempt; the retry in downloadError checks
			// only the network.
			if (Utils.checkSDCard()) {
				UpdateUtils.getInstance().startDownload(mContext, info,
						new UpdateUtils.UpdateInterface() {

							@Override
							public void updateProress(int proress) {
								final int fianlProress = proress;
								// The progress value is handed to a pool thread, which posts it to
								// the UI thread, because mProgress is a dialog and must be touched
								// there.
								ThreadManager.getInstance().createLongPool()
										.execute(new Runnable() {
											public void run() {
												UiUtils.runOnUiThread(new Runnable() {
													@Override
													public void run() {

														updateProgress(fianlProress);
													}
												});
											}
										});
							}

							@Override
							public void updateError(UpdateInfo info) {

								downloadError(info);
							}

							@Override
							public void endUpdate(UpdateInfo info) {

								// Installs the path the download reports in info.finalPath.
								downloadFinish(info.finalPath);
							}

							@Override
							public void startUpdate(UpdateInfo info) {
								final UpdateInfo fianlInfo = info;
								ThreadManager.getInstance().createLongPool()
										.execute(new Runnable() {
											public void run() {
												UiUtils.runOnUiThread(new Runnable() {
													@Override
													public void run() {

														// Creates the progress dialog at 0 once the download
														// reports it has started.
														showProgress(fianlInfo,
																0);
													}
												});
											}
										});
							}
						});
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.nosdcard),
						Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(R.string.network_invalid),
					Toast.LENGTH_LONG).show();
		}
	}

	// 安装app
	private void installApp(String path) {
		// Any failure while launching the installer shows a parse-error toast and deletes the
		// file, so the next updateStart downloads it again rather than reinstalling the same file.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)),
					"application/vnd.android.package-archive");
			// mContext is cast to Activity to get an install result, so the context must be an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((Activity) mContext).startActivityForResult(intent, INSTALL_FLAG);

		} catch (Exception e) {// 当apk文件解析发生异常
			String msg = mContext.getResources().getString(
					R.string.file_parse_error);
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			File file = new File(path);
			Utils.Delete(file);
		}
	}

	// 下载完成应用程序
	protected void downloadFinish(String path) {
		// The progress dialog is closed first so the installer is not covered by it.
		if (mProgress != null) {
			mProgress.dismiss();
		}

		installApp(path);
	}

	/**
	 * Closes the progress dialog, then asks whether to retry.
	 */
	protected void downloadError(final UpdateInfo info) {
		if (mProgress != null) {
			mProgress.dismiss();
		}

		final MyAlertDialog dialog = new MyAlertDialog(mContext);
		String title = mContext.getResources().getString(R.string.update_tips);
		String msg = mContext.getResources().getString(
				R.string.update_download_error);
		String positiveBtn = mContext.getResources().getString(
				R.string.btn_definite);
		String negativeBtn = mContext.getResources().getString(
				R.string.btn_cancel);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setPositiveButton(positiveBtn, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					if (info != null) {
						// If the reported file exists it is installed; otherwise the download
						// target is rebuilt from ue and fetched again.
						File file = new File(info.finalPath);

						if (file != null && file.exists()) {
							installApp(info.finalPath);
						} else {
							final UpdateInfo info1 = new UpdateInfo();
							info1.url = ue.getApkUrl();

							String version = ue.getVersion();
							info1.finalPath = getAppPath(mContext, version);
							info1.fileName = Utils.getFileNameFromUrl(ue
									.getApkUrl());

							// The retry checks only the network, not storage.
							if (Utils.isNetworkConnected(mContext)) {
								UpdateUtils.getInstance().startDownload(
										mContext, info1,
										new UpdateUtils.UpdateInterface() {

											@Override
											public void updateProress(
													int proress) {
												final int fianlProress = proress;
												ThreadManager
														.getInstance()
														.createLongPool()
														.execute(
																new Runnable() {
																	public void run() {
																		UiUtils.runOnUiThread(new Runnable() {
																			@Override
																			public void run() {

																				updateProgress(fianlProress);
																			}
																		});
																	}
																});
											}

											@Override
											public void updateError(
													UpdateInfo info) {

												// A failed retry comes back here, so the user can
												// keep retrying for as long as they confirm.
												downloadError(info);
											}

											@Override
											public void endUpdate(
													UpdateInfo info) {

												downloadFinish(info.finalPath);
											}

											@Override
											public void startUpdate(
													UpdateInfo info) {
												final UpdateInfo fianlInfo = info;
												ThreadManager
														.getInstance()
														.createLongPool()
														.execute(
																new Runnable() {
																	public void run() {
																		UiUtils.runOnUiThread(new Runnable() {
																			@Override
																			public void run() {

																				showProgress(
																						fianlInfo,
																						0);
																			}
																		});
																	}
																});
											}
										});
							} else {
								Toast.makeText(
										mContext,
										mContext.getResources().getString(
												R.string.network_invalid),
										Toast.LENGTH_LONG).show();
							}
						}
					}
					// The dialog closes after the retry has started; with a null info it just
					// closes.
					dialog.dismiss();
				}
			}
		});

		dialog.setNegativeButton(negativeBtn, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 右侧的按钮提示 稍后更新

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	private void showProgress(final UpdateInfo mInfo, int pro) {
		// A new dialog is built for each download and replaces any earlier reference in mProgress.
		mProgress = new ProgressDialog(mContext);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setTitle(mContext.getResources().getString(
				R.string.update_tips));
		mProgress.setMessage(mContext.getResources().getString(
				R.string.update_download_wait));
		// Back-press cancel is allowed, but touches outside the dialog are ignored.
		mProgress.setCancelable(true);
		mProgress.setIndeterminate(false);
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setProgress(pro);
		// With a max of 100, the reported progress is shown as a percentage from 0 to 100.
		mProgress.setMax(100);
		mProgress.setButton(DialogInterface.BUTTON_NEGATIVE, mContext
				.getResources().getString(R.string.cancel_download),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sets isLife to false on the UpdateInfo shared with the download, then
						// closes the dialog.
						mInfo.isLife = false;
						mProgress.dismiss();
					}
				});
		mProgress.show();
	}

	/**
	 * Progress that arrives before showProgress has run is dropped by the null check.
	 */
	private void updateProgress(int progress) {
		if (mProgress != null) {
			mProgress.setProgress(progress);
		}
	}
}
