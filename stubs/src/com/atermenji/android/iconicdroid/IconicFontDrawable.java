// Stand-in for the icon-font library com.atermenji.android.iconicdroid (not available here):
// a Drawable that draws one icon's symbol character (Typeface.DEFAULT, the icon fonts are
// missing) fitted to its bounds, with a fill colour or gradient, an optional contour and rotation.
package com.atermenji.android.iconicdroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.atermenji.android.iconicdroid.icon.Icon;

public class IconicFontDrawable extends Drawable {

    private static final float GLYPH_SIZE = 200f;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path glyphPath = new Path();
    private final RectF glyphBounds = new RectF();

    private Icon icon;
    private int iconColor = 0xff000000;
    private int padding;
    private int width;
    private int height;
    private boolean contour;
    private int contourColor = 0xff000000;
    private int contourWidth = 1;
    private boolean gradient;
    private int[] gradientColors;
    private int gradientStyle;
    private float angle;
    private int alpha = 255;

    /** The context is not needed by this stand-in. */
    public IconicFontDrawable(Context context) {
        // Glyphs always come from Typeface.DEFAULT in this stub and the context is ignored, so
        // each icon takes the default font's shape for its Unicode symbol. The library instead
        // draws each icon with the typeface of the icon's own font, which it loads through the
        // context, so sizes, proportions and outlines will differ from the real drawable.
        fillPaint.setTypeface(Typeface.DEFAULT);
        fillPaint.setTextSize(GLYPH_SIZE);
        fillPaint.setStyle(Paint.Style.FILL);
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        glyphPath.reset();
        if (icon != null) {
            String s = icon.getSymbol();
            fillPaint.getTextPath(s, 0, s.length(), 0, 0, glyphPath);
            glyphPath.computeBounds(glyphBounds, true);
        }
        invalidateSelf();
    }

    /** Sets the icon and its colour, and makes the drawable size x size pixels. */
    public void setIcon(Icon icon, int color, int size) {
        this.iconColor = color;
        this.width = size;
        this.height = size;
        setIcon(icon);
    }

    public void setIconColor(int color) {
        this.iconColor = color;
        invalidateSelf();
    }

    public void setIconPadding(int padding) {
        this.padding = padding;
        invalidateSelf();
    }

    public void setWidth(int width) {
        this.width = width;
        invalidateSelf();
    }

    public void setHeight(int height) {
        this.height = height;
        invalidateSelf();
    }

    public void drawContour(boolean on) {
        this.contour = on;
        invalidateSelf();
    }

    public void setContour(int color, int width) {
        this.contourColor = color;
        this.contourWidth = width;
        invalidateSelf();
    }

    public void setGradient(boolean on) {
        this.gradient = on;
        invalidateSelf();
    }

    /** style: 0 radial, 1 linear (top to bottom). Used while the gradient is on. */
    public void setGradientColors(int[] colors, int style) {
        this.gradientColors = colors == null ? null : colors.clone();
        this.gradientStyle = style;
        invalidateSelf();
    }

    /** Rotation in degrees about the centre. */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidateSelf();
    }

    /**
     * Returns a new bitmap of this drawable's size holding the icon's shape filled with the
     * pattern (scaled to the size). A null pattern gives the icon as drawn.
     */
    public Bitmap createBitmap(Bitmap pattern) {
        Rect area = drawArea();
        int w = area.width();
        int h = area.height();
        if (w <= 0 || h <= 0) {
            w = pattern != null ? pattern.getWidth() : 1;
            h = pattern != null ? pattern.getHeight() : 1;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect target = new Rect(0, 0, w, h);
        drawIcon(canvas, target);
        if (pattern != null) {
            Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            patternPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(pattern, null, target, patternPaint);
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        drawIcon(canvas, drawArea());
    }

    @Override
    public int getIntrinsicWidth() {
        return width > 0 ? width : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return height > 0 ? height : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        contourPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** The bounds, or (0, 0, width, height) when the bounds are empty. */
    private Rect drawArea() {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return new Rect(0, 0, Math.max(width, 0), Math.max(height, 0));
        }
        return new Rect(b);
    }

    private void drawIcon(Canvas canvas, Rect area) {
        if (icon == null || glyphBounds.isEmpty() || area.isEmpty()) {
            return;
        }
        float inset = padding + (contour ? contourWidth / 2f : 0f);
        RectF target = new RectF(area.left + inset, area.top + inset,
                area.right - inset, area.bottom - inset);
        if (target.width() <= 0 || target.height() <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(glyphBounds, target, Matrix.ScaleToFit.CENTER);
        matrix.postRotate(angle, target.centerX(), target.centerY());
        Path path = new Path();
        glyphPath.transform(matrix, path);

        fillPaint.setShader(null);
        fillPaint.setColor(iconColor);
        if (gradient && gradientColors != null && gradientColors.length >= 2) {
            fillPaint.setColor(0xff000000);
            fillPaint.setShader(makeGradient(target));
        }
        fillPaint.setAlpha(alpha * fillPaint.getAlpha() / 255);
        canvas.drawPath(path, fillPaint);

        if (contour && contourWidth > 0) {
            contourPaint.setColor(contourColor);
            contourPaint.setAlpha(alpha * contourPaint.getAlpha() / 255);
            contourPaint.setStrokeWidth(contourWidth);
            canvas.drawPath(path, contourPaint);
        }
    }

    private Shader makeGradient(RectF r) {
        if (gradientStyle == 0) {
            float radius = Math.max(r.width(), r.height()) / 2f;
            return new RadialGradient(r.centerX(), r.centerY(), Math.max(radius, 1f),
                    gradientColors, null, Shader.TileMode.CLAMP);
        }
        return new LinearGradient(r.left, r.top, r.left, r.bottom,
                gradientColors, null, Shader.TileMode.CLAMP);
    }
}
