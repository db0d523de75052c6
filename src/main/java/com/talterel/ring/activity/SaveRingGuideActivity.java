/*
 * Shows a three-cell grid of next steps after a file has been saved. init builds the cells as
 * MyItem objects, each holding an icon, a background and a click listener. initView hands them to
 * MyAdapter, which draws each cell from its MyItem. One cell opens the works list and closes this
 * screen. One shows a DiaFragmentCpMonthly dialog built from the saved path and name. The last one
 * simply goes back. AndroidAnnotations runs init before initView, so the list already exists when
 * the grid first asks for its count.
 */
package com.talterel.ring.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.ring.R;
import com.talterel.ring.fragment.DiaFragmentCpMonthly;
import com.talterel.ring.fragment.DiaFragmentCpMonthly_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_save_ring_guide)
public class SaveRingGuideActivity extends SherlockFragmentActivity {

	@ViewById(R.id.grid_guide)
	GridView mGridView;

	/**
	 * Both extras come from the save screen: mFilePath is the full path and mFileName is the bare
	 * name with its extension.
	 */
	@Extra
	String mFilePath;	//保存文件的路径
	@Extra
	String mFileName;	//保存文件的名称

	private List<Object> mItems;
	private Context mContext;

	@AfterInject
	void init() {
		mContext = this;
		mItems = new ArrayList<Object>();

		// Cells one and three use the left background and cell two uses the right one, so the
		// backgrounds alternate across the grid.
		MyItem item = new MyItem(R.drawable.ibtn_save_guide_look, R.drawable.bg_save_guide_left, new View.OnClickListener() {
					public void onClick(View v) {
						WorksListActivity_.intent(mContext).start();
						// finish removes this screen, so pressing back from the works list does
						// not return here.
						finish();
					}
				});
		mItems.add(item);
		item = new MyItem(R.drawable.ibtn_save_guide_set, R.drawable.bg_save_guide_right, new View.OnClickListener() {
					public void onClick(View v) {
						// The extras are read when the cell is tapped, not when init runs. musicId
						// is left empty and signer is fixed to DIY.
						DiaFragmentCpMonthly diaFragUpdateRing = DiaFragmentCpMonthly_.builder()
								.musicId("").fileUri(mFilePath).signer("DIY").musicName(mFileName).build();
						diaFragUpdateRing.show(getSupportFragmentManager(), "dialog");
					}
				});
		mItems.add(item);
		item = new MyItem(R.drawable.ibtn_save_guide_recorder, R.drawable.bg_save_guide_left, new View.OnClickListener() {
					public void onClick(View v) {
						// Does the same as the action bar Up button, see onOptionsItemSelected.
						onBackPressed();
					}
				});
		mItems.add(item);

		initActionBar();
	}

	@AfterViews
	void initView() {
		mGridView.setAdapter(new MyAdapter());
	}

	protected void initActionBar() {
		ActionBar actBar = getSupportActionBar();
		// Hides the app icon but shows the Up arrow, whose taps arrive in onOptionsItemSelected as
		// android.R.id.home.
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rstValue = false;
		switch (item.getItemId()) {
			case android.R.id.home: {
				onBackPressed();
				rstValue = true;
				break;
			}
			default: {
				// Any other item goes to the superclass, which decides whether it was handled.
				rstValue = super.onOptionsItemSelected(item);
			}
		}
		return rstValue;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null guard lets the grid show nothing if it is drawn before init has filled the
			// list.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems != null && position < mItems.size() ? mItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * Every cell reports itself disabled, so the grid handles no item clicks of its own. Taps
		 * reach the listener that getView sets on each cell view.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rstView = convertView;
			Object item = getItem(position);
			// convertView may be a recycled cell, so the icon, listener and background are all set
			// again on every call. Otherwise a reused cell would keep another item's values.
			if (item instanceof MyItem) {
				if (rstView == null) {
					rstView = LayoutInflater.from(mContext).inflate(R.layout.item_savering_guide, parent, false);
				}
				MyItem im = (MyItem)item;
				ImageView iv = (ImageView)rstView.findViewById(R.id.img_ic);
				iv.setImageResource(im.rIcon);
				rstView.setOnClickListener(im.click);
				rstView.setBackgroundResource(im.rBg);
			}
			return rstView;
		}
	}

	//静态GridView用的数据
	private class MyItem {
		/**
		 * rIcon and rBg are drawable resource ids, and click is attached to the whole cell view,
		 * not only the icon.
		 */
		public int rIcon;
		public int rBg;
		public View.OnClickListener click;

		public MyItem(int icon, int bg, View.OnClickListener listener) {
			rIcon = icon;
			rBg= bg;
			click = listener;
		}
	}
}
