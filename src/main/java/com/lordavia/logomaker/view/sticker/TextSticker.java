package com.lordavia.logomaker.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker showing text over an optional background bubble. After changing the text, colour,
 * typeface or background, call {@link #resizeText()} to lay the text out again.
 */
public class TextSticker extends Sticker {
    private static final float TEXT_SIZE_DP = 24f;
    private static final float PADDING_DP = 8f;

    private final TextPaint textPaint;
    private final int padding;
    private String text = "";
    private int textColor = Color.BLACK;
    private int alpha = 255;
    private Drawable background;
    private StaticLayout layout;
    private int width, height;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE_DP * density);
        padding = Math.round(PADDING_DP * density);
        applyColor();
        resizeText();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** The text, never null. */
    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
        applyColor();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    /** Sets the bubble drawn behind the text at the sticker's size; null for none. */
    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable == null ? null : drawable.mutate();
        if (background != null) {
            background.setAlpha(alpha);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        applyColor();
        if (background != null) {
            background.setAlpha(this.alpha);
        }
    }

    /**
     * Lays the text out again at the fixed text size. The size becomes the text bounds plus
     * padding, and the sticker keeps its centre if the size changed.
     */
    @SuppressWarnings("deprecation")
    public void resizeText() {
        int textWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));
        layout = new StaticLayout(text, textPaint, Math.max(1, textWidth),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        width = Math.max(1, textWidth) + 2 * padding;
        height = layout.getHeight() + 2 * padding;
        keepCentre();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }

    /** Applies the text colour with the sticker's opacity folded into its alpha. */
    private void applyColor() {
        textPaint.setColor(textColor);
        textPaint.setAlpha(Color.alpha(textColor) * alpha / 255);
    }
}
