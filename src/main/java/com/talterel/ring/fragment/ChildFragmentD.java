/*
 * Ranking screen. Three RankFragment pages, built with types 1, 2 and 3, sit in a ViewPager. The
 * week, month and all radio buttons act as tabs for pages 0, 1 and 2. A button click moves the
 * pager through TabOnClickListener, and a swipe checks the matching button through
 * PageChangeListener, so the two stay in step whichever one the user touches.
 */
package com.talterel.ring.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.talterel.ring.R;
import com.talterel.ring.adapter.ViewPagerAdapter;
import com.talterel.ring.ui.UiUtils;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.ThreadManager;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_child_d)
public class ChildFragmentD extends SherlockFragment implements RadioGroup.OnCheckedChangeListener {

  @ViewById(R.id.rdgRankTime)
  RadioGroup rdgRankTime;
  @ViewById(R.id.rbtAll)
  RadioButton rbtAll;
  @ViewById(R.id.rbtMonth)
  RadioButton rbtMonth;
  @ViewById(R.id.rbtWeek)
  RadioButton rbtWeek;
  @ViewById(R.id.pager)
  ViewPager pager;

  private Context mContext;
  /**
   * Built along with the fragment instance. Index i holds the RankFragment of type i + 1, and the
   * tab indexes below depend on this order.
   */
  private Fragment[] fragments = new Fragment[] {
      RankFragment_.builder().type(1).build(), RankFragment_.builder().type(2).build(),
      RankFragment_.builder().type(3).build()};

  @AfterInject
  void init() {
    mContext = getActivity();
  }

  @AfterViews
  void initViews() {
    initActionBar();
    initContentViews();
  }

  private void initContentViews() {
    pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
    pager.setOnPageChangeListener(new PageChangeListener());

    // With three pages, a limit of two keeps every page alive, so switching tabs never rebuilds a
    // RankFragment.
    pager.setOffscreenPageLimit(2);

    // Week goes to page 0, month to page 1 and all to page 2, the same mapping that onPageSelected
    // uses.
    rbtWeek.setOnClickListener(new TabOnClickListener(0));
    rbtMonth.setOnClickListener(new TabOnClickListener(1));
    rbtAll.setOnClickListener(new TabOnClickListener(2));
  }

  private void initActionBar() {
    ActionBar actionBar = getSherlockActivity().getSupportActionBar();
    TextView txvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.txvTitle);
    txvTitle.setText(R.string.fragment_title_d);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {}

  @Override
  public void onResume() {
    super.onResume();
    // Page timing is reported under this class's name and ended in onPause.
    StatisticsUtils.onPageStart(this.getClass().getName());
  }

  @Override
  public void onPause() {
    super.onPause();
    StatisticsUtils.onPageEnd(this.getClass().getName());
  }

  private class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
      // Checks the button that matches the selected page; for example, a swipe to page 1 checks
      // rbtMonth. Positions outside 0 to 2 change nothing.
      switch (position) {
        case 0:
          rdgRankTime.check(R.id.rbtWeek);
          break;
        case 1:
          rdgRankTime.check(R.id.rbtMonth);
          break;
        case 2:
          rdgRankTime.check(R.id.rbtAll);
        default:
          break;
      }
    }
  }

  public class TabOnClickListener implements View.OnClickListener {
    /**
     * The pager page this tab selects.
     */
    private int index = 0;

    public TabOnClickListener(int i) {
      index = i;
    }

    @Override
    public void onClick(View v) {
      // The switch goes to a pool thread whose only job is to post it back to the UI thread, so
      // setCurrentItem runs after this click handler has returned.
      ThreadManager.getInstance().createLongPool().execute(new Runnable() {
        @Override
        public void run() {
          UiUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Passing false jumps straight to the page with no scroll animation; onPageSelected
              // then checks the same button again.
              pager.setCurrentItem(index, false);
            }
          });
        }
      });
    }
  }
}
