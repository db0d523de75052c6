/*
 * Hosts three child fragments in a ViewPager under a row of three tab labels with an indicator
 * line beneath them. Tapping a tab switches the page, scrolling slides the indicator by the
 * scrolled fraction, and selecting a page turns that tab's label orange. init builds the fragment
 * list before any view exists, and initViews then wires the adapter, listeners and indicator width
 * from it. Each listener hands its work to a pool thread, which posts the view change back to the
 * UI thread. Page start and end are reported to statistics on resume and pause.
 */
package com.talterel.ring.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.talterel.ring.R;
import com.talterel.ring.adapter.HomepagerAdapter2;
import com.talterel.ring.ui.UiUtils;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.ThreadManager;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_homepager2)
public class HomePageFragment2 extends SherlockFragment {

    /**
     * The indicator bar under the tabs. Its width is one third of the screen, and its left margin
     * follows the pager while scrolling.
     */
    @ViewById(R.id.id_tab_line)
    ImageView mTabLine;
    @ViewById(R.id.id_tab1_top)
    LinearLayout mTop;
    @ViewById(R.id.id_tab2_new)
    LinearLayout   mNew;
    @ViewById(R.id.id_tab3_choice)
    LinearLayout   mChoice;
    
    @ViewById(R.id.id_viewpager)
    ViewPager viewpager;
    
    @ViewById(R.id.id_top)
    TextView tvTop;
    @ViewById(R.id.id_new)
    TextView tvNew;
    @ViewById(R.id.id_choice)
    TextView tvChoice;
    
    private Resources res;
    private int screenWidth;
    private Context  mContext;
    
    /**
     * The order here gives the page indices 0, 1 and 2 that the click listeners and the
     * onPageSelected switch rely on.
     */
    ArrayList<Fragment> fragments;

    /**
     * Runs after injection but before the views exist, so it only prepares data. getActivity must
     * already return the attached activity.
     */
    @AfterInject
    void init() {
        mContext = getActivity();
        res = getResources();

        fragments = new ArrayList<Fragment>();

        // The trailing-underscore classes are the subclasses that AndroidAnnotations generates,
        // which do the view injection for those fragments.
        fragments.add(new HomeTopFragment_());
        fragments.add(new HomeNewestFragment_());
        fragments.add(new HomeChoiceFragment_());
        
    }
    
    @AfterViews
    void initViews() {
        initActionBar();

        initContentViews();

    }
    
    private void initActionBar() {
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        TextView txvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.txvTitle);
        txvTitle.setText(R.string.fragment_title_f);
        
    }
    private void initContentViews() {
        viewpager.setAdapter(new HomepagerAdapter2(getChildFragmentManager(), fragments));
        // With three pages, a limit of 2 keeps every page alive, so switching tabs never recreates
        // a child fragment.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setOnPageChangeListener(new TabOnPageChangeListener());

        mTop.setOnClickListener(new TabOnClickListener(0));
        mNew.setOnClickListener(new TabOnClickListener(1));
        mChoice.setOnClickListener(new TabOnClickListener(2));
        
        // Must come after injection because it reads mTabLine's layout params. It also stores
        // screenWidth, which onPageScrolled needs.
        initTabLine();
        
    }
    
    private void initTabLine() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getSherlockActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
        // For example, a 1080 px wide screen gives a 360 px line, one tab's width.
        lp.width = screenWidth / 3;
        mTabLine.setLayoutParams(lp);
    }
    /**
     * Returns all three labels to the default color so that onPageSelected can then highlight just
     * one.
     */
    private void resetTextView() {
        tvTop.setTextColor(res.getColor(R.color.black_item));
        tvNew.setTextColor(res.getColor(R.color.black_item));
        tvChoice.setTextColor(res.getColor(R.color.black_item));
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
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(final int finalPos, final float finalPositionOffset, int arg2) {

            // The layout change is posted from a pool thread to the UI thread, so it runs after
            // this callback returns rather than inside it.
            ThreadManager.getInstance().createLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    UiUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                         
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
                            // Page index plus offset, in units of one third of the screen. For
                            // example, a width of 1080, page 1 and offset 0.5 give 1080 × 1.5 / 3
                            // = 540 px. The float result is truncated to an int.
                            lp.leftMargin = (int) (screenWidth * (finalPos + finalPositionOffset) / 3);
                            mTabLine.setLayoutParams(lp);
                            
                        }
                    });

                }
            });

        }

        @Override
        public void onPageSelected(final int finalPos) {

            ThreadManager.getInstance().createLongPool().execute(new Runnable() {

                @Override
                public void run() {
                    UiUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            resetTextView();
                            
                            switch (finalPos) {
                            case 0:
                                tvTop.setTextColor(res.getColor(R.color.orange_textcolor));
                                break;
                                
                            case 1:
                                tvNew.setTextColor(res.getColor(R.color.orange_textcolor));
                                break;
                                
                            case 2:
                                tvChoice.setTextColor(res.getColor(R.color.orange_textcolor));
                                break;

                            // Any other position leaves all three labels in the default color.
                            default:
                                break;
                            }

                        }
                    });

                }
            });

        }

    }
    /**
     * One instance per tab, each holding the page index it opens.
     */
    public class TabOnClickListener implements View.OnClickListener {

        private int  index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            ThreadManager.getInstance().createLongPool().execute(new Runnable() {

                @Override
                public void run() {

                    UiUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Jumps without animation. When the page changes, the pager still
                            // fires onPageSelected, which recolors the labels.
                            viewpager.setCurrentItem(index, false);
                        }
                    });

                }
            });
        }

    };

}
