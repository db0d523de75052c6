/*
 * Discovery list inside a pull-to-refresh list. initView loads the first batch through
 * FindListMutual, and each successful response is appended to findListItemEntity, which
 * listAdapter shows. page counts successful loads and drops back to 1 when a response has fewer
 * than 5 items; onRefresh reads that as no more data. page is not passed to the request; it only
 * decides whether a pull loads again. refreshFinished and refreshError switch between the list and
 * the empty view, whose retry click reloads from scratch.
 */
package com.talterel.ring.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talterel.ring.R;
import com.talterel.ring.adapter.FindListAdapter;
import com.talterel.ring.mutual.FindListMutual;
import com.talterel.ring.mutual.entity.FindListItemEntity;
import com.talterel.ring.utils.StatisticsUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class ChildFragmentF extends SherlockProgressListFragment {

  private Context mContext;
  private PullToRefreshListView mPullToRefreshListView;
  /**
   * Set in onDestroyView; callbacks that arrive after that change nothing.
   */
  private boolean isDestroy;
  /** 页数 **/
  private int page = 1;
  /** 加载页面的数据 **/
  private ArrayList<FindListItemEntity> findListItemEntity;

  private FindListAdapter listAdapter;

  @AfterInject
  void init() {
    mContext = getActivity();
    findListItemEntity = new ArrayList<FindListItemEntity>();
    listAdapter = new FindListAdapter(getActivity(), findListItemEntity);
  }

  @AfterViews
  void initView() {
    isDestroy = false;
    initActionBar();
    initContentView();

    fetchRemoteDataList(true);
  }

  private void initActionBar() {
    ActionBar actionBar = getSherlockActivity().getSupportActionBar();
    TextView txvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.txvTitle);
    txvTitle.setText(R.string.fragment_title_j);
  }

  @SuppressWarnings("unchecked")
  private void initContentView() {
    mPullToRefreshListView = getPullToRefreshListView();
    // DISABLED turns off the pull gestures, so the listener below runs only if the mode is changed
    // or a refresh is started from code.
    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 means no further batch is expected. The toast says so, and the indicator is
        // stopped after 1000 ms so it does not vanish instantly.
        if (page == 1) {
          Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
          // 延迟停止刷新
          refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
              mPullToRefreshListView.onRefreshComplete();
            }
          }, 1000);
        } else {
          fetchRemoteDataList(false);
        }
      }
    });
    setListAdapter(listAdapter);
    setListShown(false);
    // refreshFinished does nothing unless isVisible() is true.
    refreshFinished();
  }

  private void fetchRemoteDataList(final boolean isRefresh) {
    // A refresh starts over: page goes back to 1 and the list is cleared before the request is
    // sent.
    if (isRefresh) {
      page = 1;
      findListItemEntity.clear();
    }
    FindListMutual.mutual(new Response.Listener<FindListMutual>() {
      @Override
      public void onResponse(FindListMutual response) {
        if (!isDestroy) {
          if (response.Success) {
            // Example: a first load of 10 items moves page to 2. A later load of 3 moves it to 3
            // and then, being under 5, back to 1, so the next pull only shows the toast.
            page++;
            findListItemEntity.addAll(response.Obj);
            // 返回数据少于5条则不再有下页
            if (response.Obj.size() < 5) {
              page = 1;
            }
          }
          if (mPullToRefreshListView != null) {
            listAdapter.notifyDataSetChanged();
          }
          // An empty list after any response, including an unsuccessful one on a refresh, shows
          // the no-data state.
          if (findListItemEntity.isEmpty()) {
            refreshError(false);
          } else {
            refreshFinished();
          }
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        if (!isDestroy) {
          // Only a full refresh shows the network error; a failed later load leaves the current
          // list on screen.
          if (isRefresh) {
            refreshError(true);
          }
        }
      }

    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    isDestroy = true;
  }

  /**
   * Stops a running refresh indicator, removes any retry click and shows the list, but only while
   * the fragment is visible.
   */
  public void refreshFinished() {
    if (isVisible()) {
      if (getPullToRefreshListView() != null) {
        if (getPullToRefreshListView().isRefreshing()) {
          getPullToRefreshListView().onRefreshComplete();
        }
      }
      setEmptyOnClick(null);
      setListShown(true);
    }
  }


  /**
   * Picks the empty image and text by cause and installs a retry click that hides the list and
   * reloads with isRefresh set to true.
   */
  public void refreshError(boolean isNetworkError) {
    if (isNetworkError) {
      setEmptyImage(R.drawable.ic_wifi_error);
      setEmptyText(R.string.faild_no_network);
    } else {
      setEmptyImage(R.drawable.ic_faild_no_data);
      setEmptyText(R.string.faild_no_data);
    }
    setEmptyOnClick(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        setListShown(false);
        fetchRemoteDataList(true);
      }

    });
    setListShown(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    StatisticsUtils.onPageStart(this.getClass().getName());
  }

  @Override
  public void onPause() {
    super.onPause();
    StatisticsUtils.onPageEnd(this.getClass().getName());
  }
}
