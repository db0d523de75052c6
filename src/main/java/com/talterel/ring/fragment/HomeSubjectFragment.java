/*
 * Shows the rings of one subject as an expandable list, with a header image and the query values
 * taken from the launching intent. Rows are loaded page by page and appended when the user pulls
 * from the bottom. page tracks the next page, and it drops back to 1 after a short page so that
 * the next pull only shows "no more data". Player-status broadcasts and main-thread EventBus
 * events both refresh the adapter so that rows reflect playback. Both registrations made at setup
 * are undone in onDestroyView, which also stops music.
 */
package com.talterel.ring.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talterel.library.music.http.volley.images.ImageCacheManager;
import com.talterel.library.music.http.volley.images.NetworkImageView;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.ring.R;
import com.talterel.ring.adapter.HomeSubiectAdapter;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.mutual.BannerOnclickMutual;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.ui.ZoomPullToRefreshActionSlideExpandableListView;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.StatisticsUtils;
import com.tjerkw.slideexpandable.library.ZoomActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * No layout id is given, so the view hierarchy comes from the superclass.
 */
@EFragment
public class HomeSubjectFragment extends ZoomSherlockProgressActionSlideExpandableListFragment {

    private Context                     mContext;
    private ZoomPullToRefreshActionSlideExpandableListView mPullToRefreshListView;
    private HomeSubiectAdapter          rankAdapter;
    /**
     * Owned here and handed by reference to the adapter. Fetches append to it in place, so each
     * change needs notifyDataSetChanged.
     */
    private ArrayList<RingListItemEntity> rankEntities;


    /**
     * Set when the view is torn down. Response callbacks check it so that they don't touch views
     * afterwards.
     */
    private boolean isDestroy;
    /**
     * Next page to request. For example, a first fetch of 15 rows moves it to 2, and a later fetch
     * of 8 rows resets it to 1, which marks the end.
     */
    private int              page = 1;
    private String img_url;
    private String num;
    private String intro;
    private boolean isfree;


    @AfterInject
    void init() {

        img_url = getActivity().getIntent().getStringExtra(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_URL);
        num = getActivity().getIntent().getStringExtra(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_NUM);
        intro = getActivity().getIntent().getStringExtra(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_INTRO);
        // Defaults to false when the extra is absent.
        isfree = getActivity().getIntent().getBooleanExtra(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_IS_FREE, false);
        mContext = getActivity();
        rankEntities = new ArrayList<RingListItemEntity>();

        // The adapter receives the shared list, the intro text, the free flag and the fragment
        // manager.
        rankAdapter = new HomeSubiectAdapter(getActivity(), rankEntities, intro, isfree, getFragmentManager());

        setHasOptionsMenu(true);
        
        
        //注册EventBus用来接收主线程的事件
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void initViews() {
        // Cleared here because onDestroyView sets it, and the same fragment instance may build its
        // views again.
        isDestroy = false;

        initContentViews();
        initActionBar();
        
        IntentFilter commandFilter = new IntentFilter();
        // These four actions must match the four that mIntentReceiver compares against.
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext));
        mContext.registerReceiver(this.mIntentReceiver, commandFilter);

        // true lets a failed first load show the network-error view.
        fatchRemoteData(true);
    }

    private void initContentViews() {
        // The header image URL is applied only while the field is still null.
        if (this.mPullToRefreshListView == null) {
            mPullToRefreshListView = getPullToRefreshListView();
            ZoomActionSlideExpandableListView mListView = getListView();

            NetworkImageView headerView = (NetworkImageView) mListView.getHeaderView();
            headerView.setImageUrl(img_url, ImageCacheManager.getInstance().getImageLoader());

            mListView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);

        }

        // Pulling works only from the list's end, as "load more". There is no pull-to-refresh at
        // the top.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ZoomActionSlideExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ZoomActionSlideExpandableListView> refreshView) {
                // page is 1 here after a short page has ended the list, or when no fetch has
                // succeeded yet. The toast says there is no more data, and the spinner closes
                // after 1000 ms.
                if (page == 1) {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    refreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mPullToRefreshListView.onRefreshComplete();

                        }
                    }, 1000);
                } else {
                    PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
                    fatchRemoteData(PullToRefreshBase.Mode.PULL_FROM_END == mode ? true : false);

                }

            }
        });

        setListAdapter(rankAdapter);
        // Hides the list and shows progress until refreshFinished or refreshError calls
        // setListShown(true).
        setListShown(false);
    }

    private void initActionBar() {
        ActionBar actBar = getSherlockActivity().getSupportActionBar();
        actBar.setDisplayShowHomeEnabled(false);
        actBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                getSherlockActivity().onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Fetches the current page and appends the rows. The list is never cleared here, so repeated
     * calls accumulate.
     */
    private void fatchRemoteData(final boolean isRefresh) {

        BannerOnclickMutual.mutual(page, num, new Response.Listener<BannerOnclickMutual>() {

            @Override
            public void onResponse(BannerOnclickMutual response) {
                if (!isDestroy) {
                    if (response.Success) {
                    	// Advances only on success, so a failed request is retried with the same
                    	// page number.
                    	page++;
                        rankEntities.addAll(response.Obj);

                        // fewer than a full page means the last page was reached
                        if(response.Obj.size() < 15){
                        	page = 1;
                        	}
                    }

                    if (mPullToRefreshListView != null) {
                        rankAdapter.notifyDataSetChanged();
                    }
                    // The no-data view appears when the list is still empty, for example after a
                    // successful but empty first page.
                    if (rankEntities.isEmpty()) {
                        refreshError(false);
                    } else {
                        refreshFinished();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every call in this class passes true, so any error while the view is alive
                // closes the spinner and shows the network-error view.
                if (!isDestroy && isRefresh) {
                    mPullToRefreshListView.onRefreshComplete();
                    refreshError(true);
                }
            }
        });
    }

    @UiThread
    public void refreshFinished() {
        if (isVisible()) {
            // Closes the pull spinner left open by a load-more pull.
            if (getPullToRefreshListView() != null && getPullToRefreshListView().isRefreshing()) {
                getPullToRefreshListView().onRefreshComplete();
            }
            // Removes the retry listener installed by refreshError.
            setEmptyOnClick(null);
            setListShown(true);
        }

    }

    @UiThread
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
                // The retry shows progress again and refetches the same page, appending to
                // whatever rows are already loaded.
                setListShown(false);
                fatchRemoteData(true);
            }
        });
        setListShown(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroy = true;
        // Leaving this screen stops any playback that started from it.
        MusicPlayerUtils.stop();
        // Pairs with the registerReceiver call in initViews. Together with the EventBus
        // unregistration below, it balances what init and initViews registered.
        mContext.unregisterReceiver(this.mIntentReceiver);
        
        //注销EventBus
        EventBus.getDefault().unregister(this);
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
    
 // receiver
     private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context paramContext, Intent paramIntent) {
             String action = paramIntent.getAction();
             if ((EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(HomeSubjectFragment.this.mContext)
                     .equals(action))
                     || (EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(HomeSubjectFragment.this.mContext)
                             .equals(action))
                     || (EnumSet.PlayerStatus.STATUS_STOP.getStringValue(HomeSubjectFragment.this.mContext)
                             .equals(action))
                     || (EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(HomeSubjectFragment.this.mContext)
                             .equals(action))) {

                 // Redraws the rows 300 ms after any of the four player actions arrive.
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         rankAdapter.notifyDataSetChanged();
                     }
                 }, 300);

             }
         }
     };
     
     /**
      * EventBus calls this on the main thread because of the method's name, so the adapter can be
      * notified directly.
      */
     public void onEventMainThread(BaseEvent event) {
         if (event != null) {
             String typeCode = event.getType();
             if (event instanceof BaseEvent) {
                 // Both type codes lead to the same redraw of the rows.
                 if ("14".equals(typeCode)) {
                	 rankAdapter.notifyDataSetChanged();
                 } else if ("15".equals(typeCode)) {
                	 rankAdapter.notifyDataSetChanged();
                 }
             }
         }
     }
}
