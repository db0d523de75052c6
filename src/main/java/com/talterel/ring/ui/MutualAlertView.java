/*
 * Inline alert strip, hidden when created, that shows an icon, a title and an optional tap action.
 * showAlert fills in the static grey state and makes the strip visible. showAnim builds on
 * showAlert, then turns the title orange and attaches an animation to the icon. dismiss hides the
 * strip again and drops the listener, so a hidden strip keeps no stale action.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talterel.ring.R;

public class MutualAlertView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public MutualAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MutualAlertView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context cxt) {
        // Inflates with this as the parent and attaches the result, so the layout's views become
        // children of the strip and the findViewById calls below can find them.
        LayoutInflater.from(cxt).inflate(R.layout.view_mutualalert, this);
        mImageView = (ImageView) findViewById(R.id.img_alert);
        mTextView = (TextView) findViewById(R.id.txt_alert);

        setVisibility(GONE);
    }

    public void showAlert(int icRid, int titleRid, View.OnClickListener click) {
        // Clears any animation left by showAnim before the static icon is set.
        mImageView.setAnimation(null);
        mImageView.setImageResource(icRid);
        mTextView.setText(titleRid);
        mTextView.setTextColor(getResources().getColor(R.color.grey_hint));
        setOnClickListener(click);
        setVisibility(VISIBLE);
    }

    public void showAnim(int icRid, int animRid, int titleRid,
                         View.OnClickListener click) {
        setOnClickListener(null);
        showAlert(icRid, titleRid, click);
        mTextView.setTextColor(getResources().getColor(R.color.orange_bg));

        Animation anim = AnimationUtils.loadAnimation(getContext(), animRid);
        anim.setInterpolator(new LinearInterpolator());
        mImageView.setAnimation(anim);
    }

    public void dismiss() {
        setVisibility(GONE);
        setOnClickListener(null);
    }

}
