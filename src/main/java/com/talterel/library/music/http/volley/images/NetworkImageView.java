/*
 * Adds a display-mode choice to Volley's network image view by mapping each mode to a platform
 * ScaleType; loading the image stays with the Volley superclass.
 */
package com.talterel.library.music.http.volley.images;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Volley的NetworkImageView, 可指定图片的显示方式
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

	/**
	 * Each constant carries the ScaleType it applies; FIT_XY stretches the image to fill both
	 * axes.
	 */
	public enum ShowType {
		FIT_XY(ScaleType.FIT_XY);

		private final ScaleType scaleType;

		ShowType(ScaleType scaleType) {
			this.scaleType = scaleType;
		}
	}

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShowType(ShowType type) {
		setScaleType(type.scaleType);
	}
}
