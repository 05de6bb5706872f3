/*
 * Custom view that draws a logo: one drawable, or several copies of it spaced evenly around the
 * centre, over a background colour, with optional text at the top, centre or bottom or along a
 * circle. The whole logo is rotated by angle, and the text separately by textTiltAngle. Each
 * setter stores its value and calls invalidate, and onDraw reads all the fields on the next frame;
 * snapshot renders the same drawing into a bitmap. Drawing uses the fixed width and height set in
 * the constructor, not the measured size, and a drawable must be set before the first draw.
 */
package com.lordavia.logomaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lordavia.logomaker.util.DimenUtils;

public class CustomDrawableView extends View {
    private Drawable drawable;
    private float angle;
    /**
     * Number of drawable copies; 1 draws a single centred copy, 0 or less draws none.
     */
    private int count = 10;
    private int bgColor = Color.TRANSPARENT;
    /**
     * Distance from the view centre to the centre of each copy whenever count is not 1.
     */
    private float radius;
    private int drawableSize;
    private int textSize;
    private int textColor = Color.parseColor("#a48bda") ;// default textColor
    /**
     * Drawing square in pixels, fixed at 300dp by the constructor and not updated from layout.
     */
    private int width, height;
    private Paint textPaint;
    private Paint strokePaint;
    private Rect textBounds;
    private RectF textRect;
    /**
     * Any other value, including the initial 0, draws the text centred near the bottom, at height
     * minus textPositionOffset.
     */
    private int textPosition;//1 as top, 2 as center, 3 as counter clockwise, 4 as clockwise
    private int textTiltAngle;
    /**
     * In pixels, not dp: how far the top and bottom baselines sit from the edges, and how far the
     * text circle sits inside the square.
     */
    private int textPositionOffset = 80;
    private String textContent;
    RectF bounds;
    private Path scratchPath;
    private Path tempPath;
    private Path ccwPath;
    private Path cwPath;
    private int[] gradientColors;
    private int gradientType;
    private boolean gradient;
    private int drawableColor = Color.parseColor("#CDBAF8");
    private Matrix scaleMatrix;
    private Matrix identityMatrix;
    private Context mContext;

    public CustomDrawableView(Context context) {
        this(context,null);
    }

    public CustomDrawableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomDrawableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        height = DimenUtils.dpToPx(mContext,300);
        width = height;
        radius = DimenUtils.dpToPx(mContext,75);
        drawableSize = DimenUtils.dpToPx(mContext,150);
        textSize = DimenUtils.dpToPx(mContext,20);

        textPaint = new Paint();
        strokePaint = new Paint();
        strokePaint.setColor(textColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textContent = "";

        scaleMatrix = new Matrix();
        scaleMatrix.setScale(1,1);
        identityMatrix = new Matrix();
        scaleMatrix.set(this.identityMatrix);
        textBounds = new Rect();
        textRect = new RectF();
        scratchPath = new Path();
        tempPath = new Path();
        ccwPath = new Path();
        cwPath = new Path();
        setClickable(true);

    }

    /**
     * Renders the given view, not necessarily this one, into a new ARGB_8888 bitmap of its
     * laid-out size; the view must already be laid out, since createBitmap rejects a zero width or
     * height. invalidate only schedules a redraw, while draw renders synchronously.
     */
    public Bitmap snapshot(CustomDrawableView view) {

        view.invalidate();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth() ,view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }


    /**
     * Rebuilds the reused ccwPath as a full circle about the centre, wound counter-clockwise so
     * drawTextOnPath runs text the opposite way round from cwPath.
     */
    public Path ccwCirclePath(float width,float height,float circleRadius) {
        ccwPath.reset();
        ccwPath.moveTo(width/2, height/2);
        bounds = new RectF(textPositionOffset,textPositionOffset,width-textPositionOffset,height-textPositionOffset);
        ccwPath.addCircle(width/2,height/2, circleRadius, Path.Direction.CCW);
        return ccwPath;
    }

    public void setGradientColors(int[] colors,int gradientType){
        this.gradientColors = colors;
        this.gradientType = gradientType;
        invalidate();
    }

    public Path cwCirclePath(float width,float height,float circleRadius) {
        cwPath.reset();
        cwPath.moveTo(width/2, height/2);
        bounds = new RectF(textPositionOffset,textPositionOffset,width-textPositionOffset,height-textPositionOffset);
        cwPath.addCircle(width/2,height/2, circleRadius, Path.Direction.CW);
        return cwPath;
    }

    public String getTextContent() {
        return textContent == null ? "":textContent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer halves of width and height, used as the pivot for the whole-logo rotation.
        float centerX = width/2;
        float centerY = height/2;

        canvas.drawColor(bgColor);
        // sc records the save depth, so restoreToCount below undoes the rotation and every save
        // made in the loop in one step.
        int sc = canvas.save();
        canvas.rotate( angle,centerX,centerY);
        // drawable is used without a null check, so it must be set before the view first draws.
        if(count == 1) {
            drawable.setBounds(width/2 - drawableSize/2, height/2 - drawableSize/2,width/2 + drawableSize/2,height/2 + drawableSize/2);
            drawable.draw(canvas);
        }else {
            // Bounds are set once, below the centre by radius; each further copy comes from
            // rotating the canvas, not from moving the bounds.
            drawable.setBounds(width/2 - drawableSize /2, (int) (height/2 + radius - drawableSize/2),width/2 + drawableSize /2,(int) (height/2 + radius + drawableSize/2));
            for (int i = 0 ;i < count;i ++){
                if(i!=0) {
                    canvas.save();
                    // Rotations accumulate because nothing is restored inside the loop: with count
                    // 10 each step turns 324 degrees, the same as -36, so the ten copies sit 36
                    // degrees apart.
                    canvas.rotate(360 - 360/(float)count,width/2,height/2);
                }
                drawable.draw(canvas);
                canvas.save();
            }
        }
        canvas.restoreToCount(sc);
        if(textContent == null || textContent.equals("")){
            return;
        }
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        canvas.save();
        canvas.rotate(textTiltAngle,width/2,height/2);
        textPaint.getTextBounds(textContent,0,textContent.length(),textBounds);
        // Centers text extent in the middle of the view
        textBounds.offsetTo(width/2 - textBounds.width()/2,height/2 - textBounds.height()/2);
        // A quarter of the text circle's circumference, used as the horizontal offset so circular
        // text starts a quarter turn from the path's start; width 900 and offset 80 give radius
        // 370 and about 581px.
        float maxTextLength = (float) (2 * Math.PI * (width / 2 - textPositionOffset) / 4);
        // Baseline that vertically centres the font box in the drawing square: (H - (bottom -
        // top)) / 2 - top.
        int offLineTextDrawPosition = (height - fm.bottom + fm.top) / 2 - fm.top;
        float circleRadius = width / 2 - textPositionOffset;

        ccwPath = ccwCirclePath(width,height,circleRadius);
        cwPath = cwCirclePath(width,height,circleRadius);
        // Cleared on every draw so that with gradient off, or no colors set, the text falls back
        // to the paint's plain color.
        textPaint.setShader(null);
        if(gradient){
            if(gradientColors != null){
                Shader shader;
                // Type 0 is radial, as the text tab sends it, and any other value is linear along
                // the text box diagonal. Both gradients need at least two colors.
                if(gradientType != 0) {
                    // Runs along the diagonal of the centred text box, top-left to bottom-right,
                    // with the end colors held beyond it.
                    shader = new LinearGradient(textBounds.left, textBounds.top, textBounds.right, textBounds.bottom, gradientColors, null, Shader.TileMode.CLAMP);
                }else{
                    // Radius is half the text width; beyond it the colors repeat mirrored.
                    shader = new RadialGradient(textBounds.centerX(),textBounds.centerY(),textBounds.width()/2,gradientColors,null, Shader.TileMode.MIRROR);
                }
                textPaint.setShader(shader);
            }
        }
        // Positions 1, 2 and the default rely on centre alignment at x = width/2; positions 3 and
        // 4 follow the circle of radius circleRadius.
        switch (textPosition){
            case 1:
                canvas.drawText(textContent,width/2,textPositionOffset,textPaint);
                break;
            case 2:
                canvas.drawText(textContent,width/2,offLineTextDrawPosition,textPaint);
                break;
            case 3:
                canvas.drawTextOnPath(textContent,ccwPath,maxTextLength,0,textPaint);
                break;
            case 4:
                canvas.drawTextOnPath(textContent,cwPath,maxTextLength,0,textPaint);
                break;
            default:
                canvas.drawText(textContent,width/2,height-textPositionOffset,textPaint);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square: the height becomes the measured width, whatever the height spec asked
        // for.
        setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth());
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    public void setDrawableColor(int drawableColor) {
        this.drawableColor = drawableColor;
        invalidate();
    }

    public void setDrawableSize(int drawableSize) {
        this.drawableSize = drawableSize;
        invalidate();
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
        invalidate();
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
        invalidate();
    }

    public void setTextPositionOffset(int textPositionOffset) {
        this.textPositionOffset = textPositionOffset;
        invalidate();
    }

    /**
     * Does nothing while textContent is null. onDraw recomputes textBounds on each draw, so the
     * recentering here only keeps the cached rectangle around its old centre between draws.
     */
    public void setTextSize(int size) {
        if(textContent == null){
            return;
        }
        textSize = size;
        textPaint.setTextSize(textSize);
        // Assume the text rectangle remains centered
        int centerX = textBounds.centerX(), centerY = textBounds.centerY();
        textPaint.getTextBounds(textContent,0,textContent.length(),textBounds);
        // Recenter after resize
        textBounds.offset(centerX - textBounds.centerX(),centerY - textBounds.centerY());
        invalidate();
    }

    public void setTextTiltAngle(int textTiltAngle) {
        this.textTiltAngle = textTiltAngle;
        invalidate();
    }

    public void setTypeface(Typeface typeface){
        textPaint.setTypeface(typeface);
        invalidate();
    }
}
