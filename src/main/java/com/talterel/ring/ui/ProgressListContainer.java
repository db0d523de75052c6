/*
 * Stacks two layers in one frame: a list layer, which also holds the empty view above the list,
 * and a centred spinner layer on top. setListShown switches which layer is visible and starts with
 * the spinner; once getEmptyView has been handed over, the list controls the empty view. Host lets
 * a fragment or activity pass the same calls on to its container.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talterel.ring.R;

/**
 * 列表的加载容器（Sherlock*Progress*Fragment/Activity共用）：加载中显示进度条，加载后显示列表；
 * 列表没有数据时显示空视图（图片+文字，可点击重试）。空视图由列表通过setEmptyView接管。
 */
public class ProgressListContainer extends FrameLayout {

	private final FrameLayout mListContainer;
	private final LinearLayout mProgressContainer;
	private final LinearLayout mEmptyView;
	private final ImageView mEmptyImage;
	private final TextView mEmptyText;

	/**
	 * @param listView 列表（或下拉刷新列表），放入容器中
	 */
	public ProgressListContainer(Context context, View listView) {
		super(context);
		mListContainer = new FrameLayout(context);
		mListContainer.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mEmptyView = new LinearLayout(context);
		mEmptyView.setOrientation(LinearLayout.VERTICAL);
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyImage = new ImageView(context);
		mEmptyView.addView(mEmptyImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mEmptyText = new TextView(context);
		mEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mEmptyText.setTextColor(getResources().getColor(R.color.grey_hint));
		mEmptyText.setGravity(Gravity.CENTER);
		mEmptyView.addView(mEmptyText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mEmptyView.setVisibility(GONE);
		mListContainer.addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mListContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mProgressContainer = new LinearLayout(context);
		mProgressContainer.setGravity(Gravity.CENTER);
		mProgressContainer.addView(new ProgressBar(context), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Added after the list layer, so it draws on top of it; setListShown keeps only one of the
		// two visible.
		addView(mProgressContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// A new container always shows the spinner first; callers must call setListShown(true)
		// once the data has arrived.
		setListShown(false);
	}

	/**
	 * 用容器替换布局中的列表：容器占据列表原来的位置和布局参数，列表移入容器
	 */
	public static ProgressListContainer wrap(View listView) {
		// listView must already be inside a ViewGroup; a view with no parent makes this throw.
		ViewGroup parent = (ViewGroup) listView.getParent();
		int index = parent.indexOfChild(listView);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The list is removed first because a view can have only one parent; the container takes
		// over its index and layout params, so the surrounding layout stays the same.
		parent.removeView(listView);
		ProgressListContainer container = new ProgressListContainer(listView.getContext(), listView);
		parent.addView(container, index, params);
		return container;
	}

	/**
	 * 交给列表的setEmptyView
	 */
	public View getEmptyView() {
		return mEmptyView;
	}

	/**
	 * true显示列表（无数据时为空视图），false显示进度条
	 */
	public void setListShown(boolean shown) {
		mListContainer.setVisibility(shown ? VISIBLE : GONE);
		mProgressContainer.setVisibility(shown ? GONE : VISIBLE);
	}

	public void setEmptyText(int resId) {
		mEmptyText.setText(resId);
	}

	public void setEmptyImage(int resId) {
		mEmptyImage.setImageResource(resId);
	}

	/**
	 * 空视图的点击（重试），null取消
	 */
	public void setEmptyOnClick(View.OnClickListener listener) {
		// Setting a listener also makes the empty view clickable.
		mEmptyView.setOnClickListener(listener);
	}

	/**
	 * 带加载容器的Fragment/Activity：进度条和空视图的操作都交给它的容器
	 */
	public interface Host {

		/**
		 * 视图建立前、销毁后为null
		 */
		ProgressListContainer getProgressListContainer();

		/**
		 * true显示列表（无数据时为空视图），false显示进度条
		 */
		default void setListShown(boolean shown) {
			// Because of that null, these defaults throw if they are called before the view exists
			// or after it has been destroyed.
			getProgressListContainer().setListShown(shown);
		}

		default void setEmptyText(int resId) {
			getProgressListContainer().setEmptyText(resId);
		}

		default void setEmptyImage(int resId) {
			getProgressListContainer().setEmptyImage(resId);
		}

		/**
		 * 空视图的点击（重试），null取消
		 */
		default void setEmptyOnClick(View.OnClickListener listener) {
			getProgressListContainer().setEmptyOnClick(listener);
		}
	}
}
