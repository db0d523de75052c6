/*
 * Search screen with a grid of suggested keywords, fetched once through SearchKeywordMutual, and a
 * text box with a search button. Both paths open SearchActivity with the keyword under the "key"
 * extra: a tapped cell sends its Key's content, and the button sends the trimmed text. As a plain
 * Fragment, it inflates its layout in onCreateView and finds and wires its views in
 * onActivityCreated, when getView() is available. initViews must run before anything touches grid,
 * keywords or mAdapter.
 */
package com.talterel.ring.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talterel.ring.R;
import com.talterel.ring.activity.SearchActivity;
import com.talterel.ring.mutual.SearchKeywordMutual;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Tools;

import java.util.ArrayList;

public class ChildFragmentE extends Fragment implements AdapterView.OnItemClickListener {

  /**
   * Requested size of the single keyword page.
   */
  private static final int PAGE_SIZE = 100;

  private Context mContext;
  /**
   * Never changed in this file, so every request asks for page 1.
   */
  private int page = 1;
  /**
   * Cleared when a view is created and set in onDestroyView; the request callbacks ignore results
   * while it is true.
   */
  private boolean isDestroy;

  /**
   * Backs both MyAdapter and the positions in onItemClick. It is created in initViews, so it is
   * null before then and getCount returns 0.
   */
  private ArrayList<SearchKeywordMutual.Key> keywords;

  GridView grid;
  EditText txvKeyword;
  ImageButton imbSearch;
  MutualAlertView mViewLoad;

  private MyAdapter mAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    isDestroy = false;
    return inflater.inflate(R.layout.fragment_child_e, null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViews();
  }

  void initViews() {
    mContext = getActivity();

    // A new list on each view creation, so a recreated view starts empty instead of adding to old
    // keywords.
    keywords = new ArrayList<SearchKeywordMutual.Key>();

    mAdapter = new MyAdapter();

    grid = (GridView) getView().findViewById(R.id.grid);
    grid.setAdapter(mAdapter);
    grid.setOnItemClickListener(this);

    mViewLoad = (MutualAlertView) getView().findViewById(R.id.view_load);

    initActionBar();
    // Started before setupListeners; the search button does not depend on the keyword data.
    refreshData();
    setupListeners();
  }

  public void setupListeners() {
    txvKeyword = (EditText) getView().findViewById(R.id.txvKeyword);
    imbSearch = (ImageButton) getView().findViewById(R.id.imbSearch);
    imbSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Trimmed so that input of only spaces counts as empty and shows the toast instead of
        // starting a search.
        String key = txvKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
          Tools.showShortToast(getActivity(), "搜索关键字不能为空");
        } else {
          Intent mIntent = new Intent(getActivity(), SearchActivity.class);
          mIntent.putExtra("key", key);
          startActivity(mIntent);
        }
      }
    });
  }

  private void initActionBar() {
    // Any failure here is caught and just leaves the title unchanged. That includes a host that is
    // not a SherlockFragmentActivity, or an action bar with no custom title view.
    try {
      SherlockFragmentActivity activity = (SherlockFragmentActivity) this.getActivity();

      ActionBar actionBar = activity.getSupportActionBar();
      TextView txvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.txvTitle);
      txvTitle.setText(R.string.fragment_title_e);
    } catch (Exception ex) {}
  }

  private void refreshData() {
    SearchKeywordMutual.mutual(page, PAGE_SIZE, new Response.Listener<SearchKeywordMutual>() {
      @Override
      public void onResponse(SearchKeywordMutual response) {
        if (!isDestroy) {
          if (response.Success) {
            // Results are appended, not replaced; nothing in this file clears the list between
            // calls.
            keywords.addAll(response.Obj);
          }
          if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
          }

          if (keywords.isEmpty()) {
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
          refreshError(true);
        }
      }
    });
  }

  public void refreshFinished() {

  }

  public void refreshError(boolean isNetworkError) {

  }

  void clickButton(View v) {
    launchSearchActivity(null);
  }

  /**
   * Puts the keyword under the same "key" extra that the search button uses.
   */
  private void launchSearchActivity(String keyword) {
    Intent mIntent = new Intent(getActivity(), SearchActivity.class);
    mIntent.putExtra("key", keyword);
    startActivity(mIntent);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    isDestroy = true;
  }

  @Override
  public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
    // Positions map directly into keywords, the same list MyAdapter shows.
    launchSearchActivity(keywords.get(position).content);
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

  class MyAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return keywords == null ? 0 : keywords.size();
    }

    @Override
    public Object getItem(int position) {
      return keywords == null ? null : keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The position doubles as the id, since the list has no stable ids.
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

      ViewHolder holder = null;
      SearchKeywordMutual.Key key = keywords.get(position);
      if (key == null)
        return null;
      // Reuses a recycled row when one is given, taking its ViewHolder from the tag;
      // item_searchkey is inflated only for a new row.
      if (view == null) {
        view = View.inflate(mContext, R.layout.item_searchkey, null);
        holder = new ViewHolder();

        holder.txvSkey = (TextView) view.findViewById(R.id.txvSkey);

        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }

      // String concatenation turns the content into text, so a null content shows as "null".
      holder.txvSkey.setText(key.content + "");

      return view;
    }

    class ViewHolder {
      TextView txvSkey;
    }

  }
}
