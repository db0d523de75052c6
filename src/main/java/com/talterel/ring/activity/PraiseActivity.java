/*
 * Shows the current user's praise entries in a pull-to-refresh list whose adapter is built over
 * the shared lists field, requesting pages of 20 through MyPraiseMutual. Pulling from the top
 * resets paging and clears the items before the request; pulling from the bottom requests again
 * with the current page number. A failed request hides the loading view, shows a failure alert and
 * ends the pull gesture, and tapping that alert restarts the loading animation and reloads the
 * first page.
 */
package com.talterel.ring.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talterel.ring.R;
import com.talterel.ring.adapter.PraiseAdapter;
import com.talterel.ring.mutual.MyPraiseMutual;
import com.talterel.ring.mutual.entity.MyPraiseItemEntity;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class PraiseActivity extends MyBaseActivity {
	
	PullToRefreshListView  list ;
	PraiseAdapter  adapter;
	/**
	 * Handed to PraiseAdapter in onCreate; refreshData clears it whenever the first page is
	 * requested.
	 */
	List<MyPraiseItemEntity> lists = new ArrayList<MyPraiseItemEntity>();
	private MutualAlertView    mViewLoad ;
	/**
	 * One-based page number sent with each request; refreshData sets it back to 1 for a pull from
	 * the top.
	 */
	private int           page  = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.praise_activity);
		mViewLoad = (MutualAlertView) findViewById(R.id.view_load);
		list=(PullToRefreshListView) findViewById(R.id.praise_list);
		// BOTH allows pulling from the top and from the bottom, and the listener passes the
		// direction of the pull straight to refreshData.
		list.setMode(Mode.BOTH);
		adapter=new PraiseAdapter(this, lists);
		list.setAdapter(adapter);
		
		list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(refreshView.getCurrentMode());
			}
		});
		// The loading animation covers the first request, and the error listener dismisses it if
		// that request fails.
		mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate, R.string.loading, null);
		refreshData(Mode.PULL_FROM_START);
	}
	
	/**
	 * 刷新数据
	 * @param mode PULL_FROM_START 表示下拉刷新(刷新第一页数据)
	 */
	private void refreshData(Mode mode) {
		// Any other mode, such as a pull from the bottom, keeps page and the items already listed.
		if (Mode.PULL_FROM_START == mode) {
			page = 1;
			if (lists != null) {
				lists.clear();
			}
		}
		
		// The second argument is the page size.
		MyPraiseMutual.mutual(page, 20, createMyPraiseMutualReqSuccessListener(), createMyPraiseMutualReqErrorListener());
	}
	
	/** 创建点赞列表请求成功监听器 */
	private Listener<MyPraiseMutual> createMyPraiseMutualReqSuccessListener() {
		return new Response.Listener<MyPraiseMutual>() {

			@Override
			public void onResponse(MyPraiseMutual response) {
			}
		};
	}
	
	/** 创建点赞列表请求失败监听器 */
	private Response.ErrorListener createMyPraiseMutualReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (mViewLoad != null) {
					mViewLoad.dismiss();
				}
				showLoadingError();
				// Ends the pull indicator so the list can be pulled again after a failure.
				list.onRefreshComplete();
			}
		};
	}
	

	/** 显示请求错误 */
	private void showLoadingError() {
		mViewLoad.showAlert(R.drawable.ic_faild_no_data, R.string.failedtoload, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate, R.string.loading, null);
				// Retrying always starts from page 1, which also clears any items already listed.
				refreshData(Mode.PULL_FROM_START);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onResume(this);
	}


}
