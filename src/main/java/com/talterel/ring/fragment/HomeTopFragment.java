/*
 * Shows a paged list of ring entries with a banner carousel as its first row, inside a
 * pull-to-refresh list that loads more when pulled from the end. After injection, the adapter is
 * built over the shared albumListItemEntities list. Once views exist, the fragment registers for
 * events, builds the list and fetches page 1. The banner data is fetched once, after the first
 * list response. Player-status broadcasts, banner loads, list loads and becoming visible all post
 * a BaseEvent "14", which onEventMainThread turns into an adapter refresh.
 */
package com.talterel.ring.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.adapter.HomeRingAdapter;
import com.talterel.ring.banner.BannerView;
import com.talterel.ring.banner.OnClickListener;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.mutual.BannerMutual;
import com.talterel.ring.mutual.HomeTopListMutual;
import com.talterel.ring.mutual.entity.BannerEntity;
import com.talterel.ring.ui.PullToRefreshActionSlideExpandableListView;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Utils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class HomeTopFragment extends SherlockProgressActionSlideExpandableListFragment implements OnClickListener {

	private BannerView mBannerView;
	private PullToRefreshActionSlideExpandableListView mPullToRefreshListView;
	/**
	 * Backing list shared with listAdapter; index 0 always holds mBannerView itself, and the
	 * fetched entries follow it.
	 */
	private ArrayList<Object> albumListItemEntities;
	private HomeRingAdapter listAdapter;
	private ArrayList<BannerEntity> bannerEntities;
	/**
	 * Set in onDestroyView so that Volley callbacks arriving after the view is gone do not touch
	 * the list or the empty view.
	 */
	private boolean isDestroy;
	private Context mContext;

	// 广播接收器
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any of the four player-status actions counts, and they are the same four that
			// initMusicReceiver registers for.
			if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(context).equals(action) || EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(context).equals(action) || EnumSet.PlayerStatus.STATUS_STOP.getStringValue(context).equals(action) || EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(context).equals(action)) {
				// The Handler uses the looper of the thread running onReceive, so the event is
				// posted 300 ms later on that thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new BaseEvent("14"));
					}
				}, 300);
			}
		}
	};

	@AfterInject
	void init() {
		mContext = getActivity();
		bannerEntities = new ArrayList<BannerEntity>();
		albumListItemEntities = new ArrayList<Object>();
		listAdapter = new HomeRingAdapter(getActivity(), albumListItemEntities, "HomeTopFragment", getFragmentManager());
		// Lets setUserVisibleHint post refresh events only after the adapter exists.
		isCreated = true;
	}

	@AfterViews
	void initView() {
		isDestroy = false;
		// Paired with the unregister call in onDestroyView; onEventMainThread only receives events
		// while registered.
		EventBus.getDefault().register(this);
		initActionBar();
		initContentView();
		fetchRemoteDataAlbumList(true);
	}

	private void initActionBar() {
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		((TextView) actionBar.getCustomView().findViewById(R.id.txvTitle)).setText(R.string.fragment_title_f);
	}

	private void initContentView() {
		mPullToRefreshListView = getPullToRefreshListView();
		// Pulling is allowed only from the end of the list, so a pull always means "load the next
		// page"; a full reload goes through refreshError's retry click.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
				// page is reset to 1 once a short page arrives, so here there is nothing more to
				// load; the toast is shown and the refresh spinner is closed after one second.
				if (page == 1) {
					Toast.makeText(getActivity(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e", Toast.LENGTH_SHORT).show();
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
						}
					}, 1000L);
				} else
					fetchRemoteDataAlbumList(false);
			}
		});
		setListAdapter(listAdapter);
		if (mBannerView == null) {
			mBannerView = new BannerView(mContext);
			// The banner view becomes the first row of the list; fetchRemoteDataAlbumList(true)
			// re-adds it after every clear.
			albumListItemEntities.add(mBannerView);
			mBannerView.setOnClickListener(this);
			mBannerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.banner_h)));
			((SlidingFragmentActivity) getActivity()).getSlidingMenu().addIgnoredView(mBannerView);
		}
		// The progress state stays shown until refreshFinished or refreshError calls
		// setListShown(true).
		setListShown(false);
		// 广播接收器
		initMusicReceiver();
	}

	// 广播接收器
	public void initMusicReceiver() {
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext));
		mContext.registerReceiver(mIntentReceiver, commandFilter);
	}

	/**
	 * Next page number to request, starting at 1; it only moves forward after a successful
	 * response.
	 */
	private int page = 1;

	private void fetchRemoteDataAlbumList(final boolean isRefresh) {
		// A refresh restarts paging and keeps only the banner row before the new page is appended.
		if (isRefresh) {
			page = 1;
			albumListItemEntities.clear();
			albumListItemEntities.add(mBannerView);
		}
		HomeTopListMutual.mutual(page, new Response.Listener<HomeTopListMutual>() {
			@Override
			public void onResponse(HomeTopListMutual response) {
				if (!isDestroy) {
					if (response.Success) {
						// A full page of 15 items moves the counter to the next page. A shorter
						// page, such as 7 items on page 2, sends page back to 1, so the next pull
						// from the end only shows the toast.
						page++;
						albumListItemEntities.addAll(response.Obj);
						if (response.Obj.size() < 15) {
							page = 1;
						}
					}
					if (mPullToRefreshListView != null) {
						// The banner request is made only while no banner entries are held, so
						// after the first successful load it is not repeated.
						if (bannerEntities.isEmpty())
							fetchRemoteDataBanner();
						listAdapter.getFilter().filter("1");
						EventBus.getDefault().post(new BaseEvent("14"));
					}
					// A size of 1 means only the banner row is present, so an empty result shows
					// the no-data view.
					if (albumListItemEntities.size() <= 1)
						refreshError(false);
					else
						refreshFinished();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed refresh shows the network-error view with a retry click. A failed
				// load-more only closes the spinner and keeps the rows already shown.
				if (!isDestroy && isRefresh)
					refreshError(true);
				else if (!isDestroy && mPullToRefreshListView != null)
					mPullToRefreshListView.onRefreshComplete();
			}
		});
	}

	private void fetchRemoteDataBanner() {
		// Repeats the caller's check, so a call made while banners are already held does nothing.
		if (bannerEntities.isEmpty()) {
			BannerMutual.mutual(new Response.Listener<BannerMutual>() {
				@Override
				public void onResponse(BannerMutual response) {
					if (response.Success) {
						for (BannerEntity temp : response.Obj)
							temp.type = com.talterel.ring.EnumSet.TypeOfAD.ABLUM.getIntValue();
						String miguCpCode = Utils.getMetaValue(mContext, "migu_cpcode");
						// When the meta-data value is present, an extra download banner is built
						// from the app host plus that value, and it is added before the server
						// entries, so it is shown first.
						if (!TextUtils.isEmpty(miguCpCode)) {
							BannerEntity adEntity = new BannerEntity();
							adEntity.type = com.talterel.ring.EnumSet.TypeOfAD.WAP.getIntValue();
							adEntity.logoImg = MetaDataUtils.getInstance().readAppHost() + "/img/migu_ad.jpg";
							adEntity.img_url = MetaDataUtils.getInstance().readAppHost() + "/file/migu_" + miguCpCode + ".apk";
							bannerEntities.add(adEntity);
						}
						bannerEntities.addAll(response.Obj);
						mBannerView.setBanners(bannerEntities);
						EventBus.getDefault().post(new BaseEvent("14"));
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogShow.e("Tweet \u6570\u636e\u52a0\u8f7d\u5931\u8d25" + error.fillInStackTrace());
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Set before unregistering so that pending network callbacks see it and return early.
		isDestroy = true;
		MusicPlayerUtils.stop();
		// 取消广播接收器
		mContext.unregisterReceiver(mIntentReceiver);
		EventBus.getDefault().unregister(this);
	}

	public void refreshFinished() {
		// Does nothing while the fragment is not visible, so the list can stay in its progress
		// state.
		if (!isVisible())
			return;
		if ((getPullToRefreshListView() != null) && getPullToRefreshListView().isRefreshing())
			getPullToRefreshListView().onRefreshComplete();
		setEmptyOnClick(null);
		setListShown(true);
	}

	public void refreshError(boolean isNetworkError) {
		if (isNetworkError) {
			setEmptyImage(R.drawable.ic_wifi_error);
			setEmptyText(R.string.faild_no_network);
		} else {
			setEmptyImage(R.drawable.ic_faild_no_data);
			setEmptyText(R.string.faild_no_data);
		}
		// The retry click hides the list and starts a full reload from page 1.
		setEmptyOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setListShown(false);
				fetchRemoteDataAlbumList(true);
			}
		});
		setListShown(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner view is built in initContentView, so it may still be null when onResume runs
		// first.
		if (mBannerView != null)
			mBannerView.onResume();
		StatisticsUtils.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		if (mBannerView != null) {
			mBannerView.onPause();
		}
		StatisticsUtils.onPageEnd(this.getClass().getName());
		super.onPause();
	}

	@Override
	public void onClick(BannerEntity info) {
		// Album banners open HomeSubjectFragment_ with the banner's url, id, intro and free flag;
		// download banners pass img_url to Utils.downloadApk.
		if (com.talterel.ring.EnumSet.TypeOfAD.ABLUM.getIntValue() == info.type) {
			if (info == null || info.img_url == null)
				return;
			String num = String.valueOf(info.banner_id);
			Bundle bundle = new Bundle();
			bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME, HomeSubjectFragment_.class.getName());
			bundle.putString(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_URL, info.img_url);
			bundle.putString(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_NUM, num);
			bundle.putString(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_INTRO, info.intro);
			bundle.putBoolean(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_IS_FREE, info.isfree);
			Utils.launchFragmentViewActivityForResult(getActivity(), bundle, ConstantsUtils.REQUEST_SUBJECT);
		} else if (com.talterel.ring.EnumSet.TypeOfAD.WAP.getIntValue() == info.type) {
			Utils.downloadApk(mContext, info.img_url, "cmccwm.mobilemusic.apk");
		}
	}

	// ViewPager最后isCreated回调,再进行挂起的 刷新显示
	protected boolean isCreated = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreated && isVisibleToUser) {
			EventBus.getDefault().post(new BaseEvent("14"));
		}
	}

	/**
	 * Event "15" refreshes the adapter in the same way as "14"; any other type is ignored.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event == null)
			return;
		String typeCode = event.getType();
		if (event instanceof BaseEvent) {
			if ("14".equals(typeCode))
				listAdapter.notifyDataSetChanged();
			else if ("15".equals(typeCode))
				listAdapter.notifyDataSetChanged();
		}
	}
}
