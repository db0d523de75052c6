/*
 * Shows the category grid. On creation it asks SortMutual for the category list. It then replaces
 * the first returned category with either the CP zone, when the app's "cp_list_id" meta value is
 * set, or a fixed category. The result fills sortEntities, which gridAdapter shares. The fetch
 * runs from initView and again from the retry click that refreshError installs, so it begins by
 * clearing the list. isDestroy is set in onDestroyView so that late callbacks do nothing. Tapping
 * a cell opens SortRingActivity with that category.
 */
package com.talterel.ring.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.activity.SortRingActivity;
import com.talterel.ring.adapter.ClassifyGridAdapter;
import com.talterel.ring.mutual.SortMutual;
import com.talterel.ring.mutual.entity.SortEntity;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class ChildFragmentC extends SherlockProgressGridFragment {

  private Context mContext;

  /**
   * Owned by this fragment and shared with gridAdapter; the grid shows whatever this list holds
   * once notifyDataSetChanged is called.
   */
  private ArrayList<SortEntity> sortEntities;
  private ClassifyGridAdapter gridAdapter;
  /**
   * True once the view is destroyed; the response and error callbacks check it before touching any
   * view.
   */
  private boolean isDestroy;

  @AfterInject
  void init() {
    mContext = getActivity();
    sortEntities = new ArrayList<SortEntity>();
    gridAdapter = new ClassifyGridAdapter(mContext, sortEntities);
  }

  @AfterViews
  void initView() {
    // Reset here because the fragment can get a new view after an earlier onDestroyView set it.
    isDestroy = false;
    initActionBar();
    intContentViews();
    fatchRemoteData();
  }

  private void intContentViews() {
    setGridAdapter(gridAdapter);
    // Hidden at first so the progress state shows until the first response or error arrives.
    setGridShown(false);
  }

  private void initActionBar() {
    ActionBar actionBar = getSherlockActivity().getSupportActionBar();
    TextView txvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.txvTitle);
    txvTitle.setText(R.string.fragment_title_c);
  }

  private void fatchRemoteData() {
    // Cleared first so that a retry after a failed or empty load starts from nothing instead of
    // appending to old entries.
    sortEntities.clear();
    SortMutual.mutual(1, 100, new Response.Listener<SortMutual>() {

      @Override
      public void onResponse(SortMutual response) {
        if (!isDestroy) {
          if (response.Success && response.Obj != null) {
            // The first category is replaced by the CP zone or a fixed category
            if (!response.Obj.isEmpty()) {
              // Only the first entity changes: it keeps its place at position 0 but gets a new
              // name, icon and id.
              String cpId = Utils.getMetaValue(getActivity(), "cp_list_id");
              if (!TextUtils.isEmpty(cpId)) {
                SortEntity entity = response.Obj.get(0);
                entity.className = getString(R.string.cp_zone_name);
                entity.icon =
                    MetaDataUtils.getInstance().readAppHost() + "/tone/0f0a3751-95a6-4f01-bf0d-847fe592cccb.png";

                // Long.valueOf throws NumberFormatException when the meta value is not a number,
                // and here that happens inside the response callback.
                entity.classId = Long.valueOf(cpId);
              } else {
                SortEntity entity = response.Obj.get(0);
                entity.className = "经典老歌";
                entity.icon =
                    MetaDataUtils.getInstance().readAppHost() + "/tone/7753db9f-9249-42ff-9221-827d18dc277e.jpg";
                // With no CP id, the first slot becomes a fixed category with id 6 and its own
                // icon.
                entity.classId = 6L;
              }
            }
            sortEntities.addAll(response.Obj);
          }

          if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
          }

          // An unsuccessful response or a null Obj leaves the cleared list empty, so it shows as
          // the no-data state rather than as a network error.
          if (sortEntities.isEmpty()) {
            refreshError(false);
          } else {
            setEmptyOnClick(null);
            setGridShown(true);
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

  /**
   * Picks the empty image and text by cause and installs a click that hides the grid and fetches
   * again. setGridShown(true) then ends the progress state so that this empty view appears.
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
        setGridShown(false);
        fatchRemoteData();
      }

    });
    setGridShown(true);
  }

  @Override
  public void onGridItemClick(GridView gridView, View v, int position, long id) {
    super.onGridItemClick(gridView, v, position, id);
    // Reads the item through the grid's adapter; the null check skips positions that give no
    // entity.
    SortEntity entity = (SortEntity) gridView.getItemAtPosition(position);
    if (entity != null) {
      Intent mIntent = new Intent(getActivity(), SortRingActivity.class);
      // The whole entity goes under the "ring_extra" key, so the receiving side must read it back
      // with that same key.
      mIntent.putExtra("ring_extra", entity);
      startActivity(mIntent);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    isDestroy = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with onPageEnd in onPause; both are keyed by this class's name.
    StatisticsUtils.onPageStart(this.getClass().getName());
  }

  @Override
  public void onPause() {
    super.onPause();
    StatisticsUtils.onPageEnd(this.getClass().getName());
  }
}
