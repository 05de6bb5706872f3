/*
 * Zoomable PhotoView that always lays out square, using its measured width as its height.
 */
package com.lordavia.logomaker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

public class SquarePhotoView extends PhotoView {
    public SquarePhotoView(Context context) {
        this(context,null);
    }

    public SquarePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SquarePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first; the height is then replaced by the measured width, so a
        // 1080px-wide view is 1080px tall.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth());
    }
}
