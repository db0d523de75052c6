/*
 * Stand-in for tjerkw's Android-SlideExpandableListView (com.tjerkw.slideexpandable.library), which can't be had
 * here (not served by Maven Central). A ListView whose rows show or hide their R.id.expandable part when their
 * R.id.expandable_toggle_button is clicked; one row is open at a time. No slide animation.
 */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.talterel.ring.R;

/**
 * The open row is not kept across a saved and restored view state here. The library's list saves
 * the open row with its instance state and reopens it on restore.
 */
public class ActionSlideExpandableListView extends ListView {

	/** The adapter position of the open row, -1 when all rows are closed. */
	private int mOpenPosition = -1;
	/** The expandable part of the open row while that row is on screen. */
	private View mOpenView;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The rows of the adapter get their toggle button wired to their expandable part. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenPosition = -1;
		mOpenView = null;
		super.setAdapter(adapter == null ? null : new ExpandableAdapter(adapter));
	}

	/** Wires a row: its expandable part shows when it is the open row, its toggle button opens or closes it. */
	private void enableFor(View row, final int position) {
		final View toggle = row.findViewById(R.id.expandable_toggle_button);
		final View expandable = row.findViewById(R.id.expandable);
		if (toggle == null || expandable == null) {
			return;
		}
		if (position == mOpenPosition) {
			expandable.setVisibility(View.VISIBLE);
			mOpenView = expandable;
		} else {
			expandable.setVisibility(View.GONE);
			if (mOpenView == expandable) {
				mOpenView = null;
			}
		}
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expandable.getVisibility() == View.VISIBLE) {
					expandable.setVisibility(View.GONE);
					mOpenPosition = -1;
					mOpenView = null;
				} else {
					// one row open at a time
					if (mOpenView != null && mOpenView != expandable) {
						mOpenView.setVisibility(View.GONE);
					}
					expandable.setVisibility(View.VISIBLE);
					mOpenPosition = position;
					mOpenView = expandable;
				}
			}
		});
	}

	/** Passes everything to the project's adapter and wires each row it gives. */
	private class ExpandableAdapter implements WrapperListAdapter {
		private final ListAdapter mWrapped;

		ExpandableAdapter(ListAdapter wrapped) {
			mWrapped = wrapped;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mWrapped;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = mWrapped.getView(position, convertView, parent);
			if (row != null) {
				enableFor(row, position);
			}
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mWrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mWrapped.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mWrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mWrapped.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mWrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mWrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mWrapped.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mWrapped.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mWrapped.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mWrapped.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mWrapped.isEmpty();
		}
	}
}
