/*
 * Shows banner images in a ViewPager that scrolls without end and moves on by itself every few
 * seconds. The adapter reports Integer.MAX_VALUE pages, setBanners parks the pager at size*1000,
 * and calculate folds any pager position back onto an index in the banner list. A Handler loop
 * drives the timer: each PAGE_NEXT moves one page and posts the next one, touch gestures stop it
 * through stopNext, and lifting the finger starts it again. A single tap posts PAGE_ONCLICK, which
 * hands the current BannerEntity to the listener, and hosts call onResume and onPause to start and
 * stop the loop.
 */
package com.talterel.ring.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talterel.library.music.http.volley.images.ImageCacheManager;
import com.talterel.library.music.http.volley.images.NetworkImageView;
import com.talterel.ring.R;
import com.talterel.ring.mutual.entity.BannerEntity;
import com.talterel.ring.ui.SquarePageIndicator;

import java.util.ArrayList;

public class BannerView extends RelativeLayout {
	
	/**
	 * Delay in milliseconds between automatic advances, also used after setBanners, onResume and a
	 * finger release.
	 */
	private static final int TIME_REMAIN = 4000;
	private static final int PAGE_NEXT = 1;
	private static final int PAGE_ONCLICK = 2;
	
	private Context mContext;
	
	private ViewPager mViewPager;
	private SquarePageIndicator mIndicator;
	
	private ArrayList<BannerEntity> mInfoArrayList;
	private GestureDetector mGestureDetector;
	/**
	 * True while automatic advancing is allowed; stopNext clears it and ACTION_UP sets it again.
	 */
	private boolean isNext = true;
	/**
	 * Set by stopNext so that the next page selection adds the manual swipe to mNextPage, then
	 * cleared there.
	 */
	private boolean isDown;
	private PagerAdapter mAdapter;
	/**
	 * Index into mInfoArrayList of the selected page, not the pager position.
	 */
	private int mPage;
	private int mOldPage;
	/**
	 * Offset from mStartPage of the last automatic target; nextPage pre-increments it and
	 * onPageSelected corrects it after a swipe.
	 */
	private int mNextPage;
	private int mStartPage;

	@SuppressLint("HandlerLeak") private final Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case PAGE_NEXT:
						nextPage(TIME_REMAIN);
					break;
				case PAGE_ONCLICK:
					// mPage is read when the 100 ms delay ends, so the entity reported is the one
					// selected at that moment.
					if(mOnClickListener != null && !mInfoArrayList.isEmpty()){
						mOnClickListener.onClick(mInfoArrayList.get(mPage));
					}
					break;
			}
		}
	};
	
	public BannerView(Context context) {
		super(context);

		init(context);
	}
	
	private void init(Context context){
		
		mContext = context;
		mInfoArrayList = new ArrayList<BannerEntity>();
		
		// initAdapter must run before initView, which hands mAdapter to the pager, and the last
		// two steps need the pager and indicator that initView looks up.
		initAdapter();
		initView(mContext);
		initPageChange();
		initGestureDetector();
	}
	
	private void initView(Context context){
		
		View.inflate(mContext, R.layout.view_listview_header, this);
		
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (SquarePageIndicator) findViewById(R.id.indicator);
		
		mViewPager.setAdapter(mAdapter);
		mIndicator.setStartItem(mStartPage);
		// The list is still empty here, so the indicator gets size 0 until setBanners sets the
		// real size.
		mIndicator.setItemSize(mInfoArrayList.size());
		mIndicator.setViewPager(mViewPager);
	}
	
	public void setBanners(ArrayList<BannerEntity> list){
		
		mInfoArrayList.clear();
		mInfoArrayList.addAll(list);
		// Starting far from position 0 lets the user swipe backward many times; with 5 banners the
		// pager starts at 5000, which calculate maps to index 0.
		mStartPage = mInfoArrayList.size()*1000;
		mIndicator.setItemSize(mInfoArrayList.size());	
		// Jumping before notifyDataSetChanged works because getCount is always Integer.MAX_VALUE.
		mViewPager.setCurrentItem(mStartPage, false);
		mAdapter.notifyDataSetChanged();
		
		// The obtained message is not queued yet, so removeMessages clears only older pending
		// advances and a single timer remains.
		Message msg = mHandler.obtainMessage(PAGE_NEXT);
		mHandler.removeMessages(PAGE_NEXT);
		mHandler.sendMessageDelayed(msg, TIME_REMAIN);
	}
	
	private com.talterel.ring.banner.OnClickListener mOnClickListener;
	
	public void setOnClickListener(com.talterel.ring.banner.OnClickListener onClickListener){
		mOnClickListener = onClickListener;
	}
	
	private void nextPage(long time){

		if(isNext){
			// Example: with mStartPage 3000 and mNextPage 4, mNextPage becomes 5 and the pager
			// animates to 3005, which is index 2 for 3 banners.
			int tmpx = mStartPage + ++mNextPage;
			mViewPager.setCurrentItem(tmpx, true);
		}
		// PAGE_NEXT always reposts itself, so the loop keeps going until onPause or stopNext
		// removes the pending message.
		Message msg = mHandler.obtainMessage(PAGE_NEXT);
		mHandler.removeMessages(PAGE_NEXT);
		mHandler.sendMessageDelayed(msg, time);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mViewPager != null)
			mViewPager.setAdapter(adapter);

	}

	private void initAdapter() {
		mAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				// The huge count gives endless scrolling; the real page for each position comes
				// from calculate.
				return Integer.MAX_VALUE;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				if(object != null)
				container.removeView((View)object);
			}

			@Override
			public Object instantiateItem(ViewGroup container,
					final int position) {
				
				NetworkImageView view = null;
				// With an empty list no view is built and null is returned, which is why
				// destroyItem checks for null.
				if (!mInfoArrayList.isEmpty()) {
					int page = calculate(position);
					view = (NetworkImageView) View.inflate(
							mContext,R.layout.networkimageview_from_banner,
							null);
					view.setDefaultImageResId(R.drawable.img_long_default);
					view.setErrorImageResId(R.drawable.img_long_default);
					view.setShowType(NetworkImageView.ShowType.FIT_XY);
					view.setImageUrl(mInfoArrayList.get(page).logoImg,
							ImageCacheManager.getInstance().getImageLoader());
				}

				if (view != null)
					container.addView(view, 0);

				return view;
			}
		};
	}
	
	
	
	private void initPageChange() {
		
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				mPage = calculate(position);
				
				if(isDown){
					
					// A step across the wrap point shows up as plus or minus (size - 1) and is
					// turned into a single step; with 3 banners, going from index 2 to 0 gives -2,
					// read as +1.
					int tmp = mPage - mOldPage;
					int csize = mInfoArrayList.size() - 1;
					if(tmp == csize){
						tmp = -1;
					}
					if(tmp == -csize){
						tmp = 1;
					}
					
					// Adding the swipe makes the next automatic move continue from the page the
					// user chose.
					mNextPage = mNextPage + tmp;
					
					isDown = false;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void onResume(){
		
		Message msg = mHandler.obtainMessage(PAGE_NEXT);
		mHandler.removeMessages(PAGE_NEXT);
		mHandler.sendMessageDelayed(msg, TIME_REMAIN);
	}

	public void onPause(){

		mHandler.removeMessages(PAGE_NEXT);
	}
	
	private void initGestureDetector(){
		
		mGestureDetector = new GestureDetector(mContext,new GestureListener());
		mViewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()== MotionEvent.ACTION_UP){
					isNext = true;
					Message msg = mHandler.obtainMessage(PAGE_NEXT);
					mHandler.removeMessages(PAGE_NEXT);
					mHandler.sendMessageDelayed(msg, TIME_REMAIN);
				}
				mGestureDetector.onTouchEvent(event);
				// Returning false leaves the event to the ViewPager, so swipes still work while
				// the gesture detector watches.
				return false;
			}
		});
	}
	
	private class GestureListener implements GestureDetector.OnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// The isNext check makes stopNext record mOldPage once at the start of a gesture, not
			// on every scroll event.
			if(isNext){
				stopNext();
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			
			if(isNext){
				stopNext();
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			Message msg = mHandler.obtainMessage(PAGE_ONCLICK);
			mHandler.removeMessages(PAGE_ONCLICK);
			// Removing an earlier tap still waiting means quick repeated taps give one click.
			mHandler.sendMessageDelayed(msg, 100);
			
			return true;
		}
		
	}
	
	/**
	 * Maps a pager position to a list index by its distance from mStartPage modulo the list size;
	 * returns 0 for an empty list or a position equal to mStartPage.
	 */
	private int calculate(int position){
		
		if(mInfoArrayList.size() != 0){
			if(position > mStartPage){
				
				return (position - mStartPage)% mInfoArrayList.size();
			}else{
				
				if(position < mStartPage){
					
					// Example: with 3 banners and mStartPage 3000, position 2998 gives tmp 2 and
					// index 1, and 2997 gives tmp 0 and index 0.
					int tmp = (mStartPage - position)% mInfoArrayList.size();
					
					return tmp==0?tmp:mInfoArrayList.size() - tmp;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Stops automatic advancing, saves the current index as mOldPage and marks the next page
	 * selection as a manual one.
	 */
	public void stopNext(){
		isDown = true;
		isNext = false;
		mOldPage = mPage;
		mHandler.removeMessages(PAGE_NEXT);
	}
}
