/*
 * Lets the user name and keep a temporary recording. The text in the name box, plus the extension
 * of the temp file, becomes a file name under the Works folder of the cache path. The temp file is
 * renamed there, the media scanner is told, and the guide screen opens with the new name and path.
 * AndroidAnnotations injects the views and the mTmpPath extra and runs init before initView. The
 * clear button is shown only while the box holds text.
 */
package com.talterel.ring.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.utils.MediaScannerUtils;

import java.io.File;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_save_ring)
public class SaveRingActivity extends MyBaseActivity {

	@ViewById(R.id.edit_name)
	EditText mEditName;
	@ViewById(R.id.ibtn_delete)
	ImageView mIBtnClear;

	/**
	 * Precondition: the path must contain a dot, because the extension is cut from the last '.'
	 * when saving.
	 */
	@Extra
	String mTmpPath;	//待保存的临时文件路径

	private Context mContext;

	@AfterInject
	void init() {
		mContext = this;
		initActionBar();
	}

	@AfterViews
	void initView() {
		mEditName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE rather than GONE keeps the button's space, so the layout does not
				// shift as text appears and disappears.
				if (s.length() > 0) {
					mIBtnClear.setVisibility(View.VISIBLE);
				} else {
					mIBtnClear.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Click({R.id.btn_save, R.id.ibtn_delete})
	void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// An empty name stops here, before any folder or file work.
			if (mEditName.getText().length() == 0) {
				Toast.makeText(mContext, "请输入作品名称", Toast.LENGTH_SHORT).show();
				break;
			}

			// 如果之前没有创建Works文件夹
			String path = MetaDataUtils.getInstance().readCachePath() + "/Works";
			// If the folder cannot be made, nothing is renamed and the temp file stays where it
			// is.
			try {
				FileUtils.detectFolder(path);
			} catch (Exception e) {
				LogShow.e("文件保存异常" + e.getMessage());
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}

			// 文件名要带后缀名
			String name = mEditName.getText() + mTmpPath.substring(mTmpPath.lastIndexOf("."));
			// Example: the text song and mTmpPath /x/tmp.amr give name song.amr and path
			// <cache>/Works/song.amr.
			path += File.separator + name;
			if (FileUtils.fileRename(mTmpPath, path)) {
				MediaScannerUtils.getInstance().scanFile(path, null);
				Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
				// Only reached after a successful rename. The guide gets the bare name with its
				// extension and the full path, and this screen then closes.
				SaveRingGuideActivity_.intent(mContext).mFileName(name).mFilePath(path).start();
				finish();
			} else {
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ibtn_delete:
			mEditName.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Runs however the screen closes, saved or not, before the superclass teardown.
		FileUtils.deleteFile(mTmpPath);
		super.onDestroy();
	}
}
