/*
 * Gets a new user head image, either from the camera or from an image chooser depending on the
 * intentType extra, and shows it in img_head. After AndroidAnnotations injects the extra, init
 * fixes the temporary photo file; once views are bound, initView launches the matching picker at
 * once. onActivityResult turns the result into a File and decodes it into the image view.
 */
package com.talterel.ring.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.R;

import java.io.File;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_userhead_make)
public class UserHeadMakeActivity extends Activity {
	/** 拍照获取图片 **/
	public static final int IMAGE_CAPTURE = 0;
	/** 相册选取图片 **/
	public static final int IMAGE_CHOOSE = 1;

	@ViewById(R.id.img_head)
	ImageView mShowHead;

	@Extra
	int intentType;
	/**
	 * Request codes for startActivityForResult, kept separate from the IMAGE_CAPTURE and
	 * IMAGE_CHOOSE extra values.
	 */
	private final int ImageCaptureKey = 10;
	private final int ImageChooseKey = 20;
	/**
	 * Fixed photo path on external storage; the camera writes it and the capture result reads it
	 * back.
	 */
	private File mTempFile;

	@AfterInject
	void init() {
		// Set in the @AfterInject step, so it exists before initView can launch the camera.
		mTempFile = new File(Environment.getExternalStorageDirectory(),
				"userheadtmp.png");
	}

	@AfterViews
	void initView() {

		// An intentType other than the two constants launches nothing.
		if (intentType == UserHeadMakeActivity.IMAGE_CAPTURE) {
			imageCapture(ImageCaptureKey);
		}
		if (UserHeadMakeActivity.IMAGE_CHOOSE == intentType) {
			imageChoose("请选择照片", ImageChooseKey);
		}
	}

	public void imageCapture(int CaptureKey) {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera saves the image into the file, so the capture result's
		// intent data is not read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		this.startActivityForResult(intent, CaptureKey);
	}

	public void imageChoose(String Title, int ChooseKey) {
		Intent intent = new Intent(
				Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		this.startActivityForResult(Intent.createChooser(intent, Title),
				ChooseKey);
	}

	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		// 头像选择结果
		if ((ImageChooseKey == requestCode || ImageCaptureKey == requestCode)
				&& resultCode == RESULT_OK) {
			File bmpFile = null;
			// Capture results come from the fixed temporary file; chooser results come from the
			// returned URI.
			if (ImageCaptureKey == requestCode) {
				bmpFile = mTempFile;
			} else {
				String filePath;

				// A content URI is resolved through a query that reads the data column as the file
				// path; any other scheme uses the URI path directly.
				if ("content".equals(data.getData().getScheme())) {
					Cursor cursor = this.managedQuery(data.getData(), null,
							null, null, null);
					filePath = null;
					// The path stays null, and nothing is shown, when the query returns no row or
					// no data column.
					if (cursor != null && cursor.moveToFirst()) {
						int column = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						/* 选择图片的返回值 */
						if (column >= 0) {
							filePath = cursor.getString(column);
						}
					}

				} else {

					filePath = data.getData().getPath();
				}

				if (filePath != null) {
					bmpFile = new File(filePath);
				}

			}

			if (bmpFile != null) {

				try {
					// A decoding error is logged and the image view keeps its previous content.
					Bitmap bmp = FileUtils.readBitmapFromFile(bmpFile);
					mShowHead.setImageBitmap(bmp);
				} catch (Exception e) {

					LogShow.e("位图读取错误" + e.getMessage());
				}

			}
		}
	}
}
