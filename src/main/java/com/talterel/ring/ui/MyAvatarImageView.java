/*
 * Network image view that draws a circular avatar inside three concentric rings. onDraw takes the
 * smaller half-extent of the clip bounds as the radius and strokes a white inner ring, a
 * mid-coloured ring and a grey outer ring. It then lets the superclass paint the image into an
 * offscreen layer and masks it with a filled circle, so only a disc of radius imageR stays
 * visible. init prepares the paints once, including a 2dp stroke width converted to pixels.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.talterel.library.music.http.volley.images.NetworkImageView;
import com.talterel.ring.R;

public class MyAvatarImageView extends NetworkImageView {

    private Context context;

    /**
     * The Paint object that draws the bitmap
     */
    private final Paint restorePaint = new Paint();

    /**
     * The Paint object that erases the background
     */
    private final Paint maskXferPaint = new Paint();
    private final Paint canvasPaint = new Paint();
    /**
     * 头像外边框
     */
    private final Paint avatarStrokPaint = new Paint();

    private final Rect bounds = new Rect();
    private final RectF boundsf = new RectF();


    private float strokeWidth;//描边宽度
    private float halfstrokeWidth;//半径的边宽差

    public MyAvatarImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MyAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MyAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }


    private void init() {

        canvasPaint.setAntiAlias(true);
        canvasPaint.setColor(Color.argb(255, 255, 255, 255));
        // SRC_ATOP on the layer paint and DST_IN on the mask paint drive the compositing in
        // onDraw: when the mask layer is restored, it keeps the image only where its white circle
        // is opaque.
        restorePaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_ATOP));
        maskXferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        avatarStrokPaint.setAntiAlias(true);
        avatarStrokPaint.setStyle(Paint.Style.STROKE);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        halfstrokeWidth = strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.getClipBounds(bounds);
        boundsf.set(bounds);// 更新boundsf

        // Centre of the clip bounds. The radius below is the smaller of the two values, so the
        // rings fit the shorter side; for a 120 by 90 area, dx is 60, dy is 45 and the radius is
        // 45.
        int dx = (int) (bounds.width() / 2.0f);//中心点的x,y
        int dy = (int) (bounds.height() / 2.0f);
        int radius;
        if (dx == dy) {
            radius = dx;
        } else if (dx > dy) {
            radius = dy;
        } else if (dx < dy) {
            radius = dx;
        } else {
            radius = dx;
        }
        // Truncation happens before doubling: with radius 45, imageR is (int)15.0 times 2 = 30 and
        // strokeDr is (int)7.5 = 7, so the mid ring sits at 30 + 7 + strokeWidth.
        int imageR = (int) (radius / 3.0f) * 2;
        int strokeDr = (int) (radius / 6.0f);
//        ----------白边
        avatarStrokPaint.setColor(Color.WHITE);
        avatarStrokPaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(dx, dy, imageR + halfstrokeWidth, avatarStrokPaint);

//        ----------厚度值
        avatarStrokPaint.setColor(getResources().getColor(R.color.avater_mid));
        avatarStrokPaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(dx, dy, imageR + strokeDr + strokeWidth, avatarStrokPaint);

//        ----------灰边外框
        avatarStrokPaint.setColor(getResources().getColor(R.color.avater_out));
        avatarStrokPaint.setStrokeWidth(halfstrokeWidth);
        // Drawn at radius minus halfstrokeWidth with a stroke only halfstrokeWidth wide, so the
        // ring's outer edge lands at radius minus a quarter stroke, inside the bounds.
        canvas.drawCircle(dx, dy, radius - halfstrokeWidth, avatarStrokPaint);

//        ----------头像图片
        canvas.saveLayer(boundsf, restorePaint,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);


        super.onDraw(canvas);


        // 取消drawable，绘制未被选中的区域，显示背景色
        canvas.saveLayer(boundsf, maskXferPaint, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The mask layer then gets a white filled circle of radius imageR; restoring this DST_IN
        // layer keeps the image beneath only inside that circle and removes the rest.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(dx, dy, imageR, canvasPaint);

        // 恢复保存的bitmap和背景图
        canvas.restore();

    }

}
