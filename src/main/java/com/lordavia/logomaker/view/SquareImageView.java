/*
 * An ImageView whose measured height is always reset to its measured width, so it lays out square
 * whatever height the parent offers.
 */
package com.lordavia.logomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so that getMeasuredWidth() holds this pass's width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height follows the measured width, so grid cells stay square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
