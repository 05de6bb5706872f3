/*
 * Keeps an ordered list of stickers that is painted after the background and children, with the
 * last added on top, and a current sticker outlined by a frame. Touch is a small state machine: a
 * down on a sticker selects it and enters DRAG, a second finger switches to ZOOM, which rebuilds
 * the matrix from a saved start each move, and up or cancel resets everything through
 * cancelGesture. A delayed runnable on a main-thread handler reports long presses. Taps, drags,
 * zooms and rotations go to an optional listener. Stickers added before the view has a size are
 * centred in onSizeChanged.
 */
package com.lordavia.logomaker.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its background and children, so that together they
 * make one picture. While unlocked, stickers can be tapped, long pressed, dragged, and zoomed
 * and rotated with two fingers.
 */
public class StickerView extends FrameLayout {
    /**
     * NONE means no sticker gesture owns the touch; the value returned by onTouchEvent for later
     * events of a gesture depends on it.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /** Two-finger gestures start only when the fingers are at least this far apart (px). */
    private static final float MIN_FINGER_DISTANCE = 10f;

    /**
     * Drawing follows list order and findStickerAt walks it backwards, so the last added sticker
     * is both drawn on top and hit first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    // stickers added before the view had a size, centred in onSizeChanged
    private final List<Sticker> pendingStickers = new ArrayList<>();
    /**
     * Runs longPressRunnable; each path that ends a gesture removes it from this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The sticker's matrix at the moment ZOOM starts. Each move restarts from it, so scale and
     * rotation are measured against the gesture's start instead of piling up event by event.
     */
    private final Matrix downMatrix = new Matrix();
    private final Path framePath = new Path();
    private Paint framePaint;
    private Sticker currentSticker;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean showFrame = true;

    private int touchSlop;
    private int mode = MODE_NONE;
    private float downX, downY, lastX, lastY;
    private long downTime;
    private boolean moved;
    private boolean longPressed;
    /**
     * Finger spacing, angle and midpoint captured at zoom start. The pivot stays at that first
     * midpoint even if both fingers drift.
     */
    private float startDistance, startAngle, midX, midY;

    /**
     * Posted at ACTION_DOWN and run after the long-press timeout. It reports only while a
     * single-finger drag is still pending without movement. longPressed then stops the following
     * ACTION_UP from also counting as a click.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mode == MODE_DRAG && !moved && currentSticker != null) {
                longPressed = true;
                if (listener != null) {
                    listener.onStickerLongClicked(currentSticker);
                }
            }
        }
    };

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels a finger must travel before a press becomes a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setup();
    }

    /** Prepares the paints. Safe to call more than once. */
    public void setup() {
        float density = getResources().getDisplayMetrics().density;
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke is at least 1 px, so on a density below 1 the frame stays visible.
        framePaint.setStrokeWidth(Math.max(1f, density));
        framePaint.setColor(Color.WHITE);
        framePaint.setShadowLayer(density, 0, 0, Color.GRAY);
        setWillNotDraw(false);
    }

    /** While locked, stickers take no touch. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        // Ends any gesture in flight, so a pending long press cannot fire and later moves no
        // longer change the sticker.
        if (locked) {
            cancelGesture();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** The selected sticker, or null when none. */
    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Adds the sticker on top, centred and scaled to at most half the view's smaller side, and
     * makes it the current one. Before the view has a size, centring waits for onSizeChanged.
     */
    public void addSticker(Sticker sticker) {
        // keepCentre records the first size here, so a later updateSticker can tell whether the
        // size changed; centre() then replaces the matrix outright.
        stickers.add(sticker);
        sticker.keepCentre();
        if (getWidth() > 0 && getHeight() > 0) {
            centre(sticker);
        } else {
            // Drained and centred by onSizeChanged once the view has a positive size.
            pendingStickers.add(sticker);
        }
        currentSticker = sticker;
        invalidate();
    }

    /** Call after a sticker changed. If its size changed, it keeps its centre. */
    public void updateSticker(Sticker sticker) {
        sticker.keepCentre();
        invalidate();
    }

    /** The whole view drawn into one ARGB_8888 bitmap, without the selection frame. */
    public Bitmap getBitmap() {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still yields a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        // The frame is hidden only for this draw; finally restores it even if drawing throws.
        showFrame = false;
        try {
            draw(new Canvas(bitmap));
        } finally {
            showFrame = true;
        }
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pending stickers are centred once and the list is cleared, so later resizes leave them
        // where the user put them.
        if (w > 0 && h > 0 && !pendingStickers.isEmpty()) {
            for (Sticker sticker : pendingStickers) {
                centre(sticker);
            }
            pendingStickers.clear();
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Background and children come first, so stickers cover them and the frame is drawn over
        // everything.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (showFrame && currentSticker != null) {
            // Uses the mapped corners instead of axis-aligned bounds, so the frame turns with a
            // rotated sticker.
            float[] c = currentSticker.getMappedCorners();
            framePath.reset();
            framePath.moveTo(c[0], c[1]);
            framePath.lineTo(c[2], c[3]);
            framePath.lineTo(c[4], c[5]);
            framePath.lineTo(c[6], c[7]);
            framePath.close();
            canvas.drawPath(framePath, framePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a pending long press so it cannot report after the view is gone.
        handler.removeCallbacks(longPressRunnable);
    }

    /** Takes the gesture from the children when it starts on a sticker. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN decides. Returning true on a sticker hit sends the rest of the gesture
        // to onTouchEvent instead of the children. A miss clears the selection and leaves the
        // touch to the children.
        if (locked || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (findStickerAt(ev.getX(), ev.getY()) == null) {
            selectSticker(null);
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, touches get FrameLayout's own handling and stickers never move.
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Clears mode, flags and a stale long-press post left by an earlier gesture before
                // this one starts.
                cancelGesture();
                Sticker hit = findStickerAt(event.getX(), event.getY());
                selectSticker(hit);
                if (hit == null) {
                    // A down off every sticker stays in NONE, so the later events of this gesture
                    // are not claimed here.
                    return super.onTouchEvent(event);
                }
                mode = MODE_DRAG;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                downTime = event.getEventTime();
                if (listener != null) {
                    listener.onStickerDragStarted(hit);
                }
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger counts only during an active sticker gesture; otherwise the
                // result just reports whether one is running.
                if (mode == MODE_NONE || currentSticker == null || event.getPointerCount() < 2) {
                    return mode != MODE_NONE;
                }
                handler.removeCallbacks(longPressRunnable);
                // Setting moved means the final ACTION_UP can never be a click, even if the
                // fingers are too close for ZOOM.
                moved = true;
                startDistance = distance(event);
                // Scale is the current distance divided by startDistance, so a tiny start would
                // blow up: a 2 px start followed by 20 px would give a scale of 10. Below 10 px
                // the gesture stays a drag.
                if (startDistance >= MIN_FINGER_DISTANCE) {
                    mode = MODE_ZOOM;
                    startAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    downMatrix.set(currentSticker.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_NONE || currentSticker == null) {
                    return false;
                }
                if (mode == MODE_DRAG) {
                    float x = event.getX(), y = event.getY();
                    // Until the finger passes touchSlop, nothing moves and lastX and lastY stay at
                    // the down point. The first applied step therefore carries the whole distance:
                    // with a slop of 24, moving 30 px right translates the sticker 30 px at once.
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                        handler.removeCallbacks(longPressRunnable);
                    }
                    if (moved) {
                        currentSticker.getMatrix().postTranslate(x - lastX, y - lastY);
                        lastX = x;
                        lastY = y;
                        invalidate();
                        if (listener != null) {
                            listener.onStickerDragged(currentSticker);
                        }
                    }
                } else if (event.getPointerCount() >= 2) {
                    // Example: fingers 100 px apart at 0 degrees now 150 px apart at 30 degrees
                    // give downMatrix scaled by 1.5 and rotated 30 degrees, both about the start
                    // midpoint.
                    float scale = distance(event) / startDistance;
                    Matrix matrix = currentSticker.getMatrix();
                    matrix.set(downMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(event) - startAngle, midX, midY);
                    invalidate();
                    if (listener != null) {
                        // Both callbacks fire on every move in ZOOM, whether or not the scale or
                        // angle actually changed.
                        listener.onStickerZoomed(currentSticker);
                        listener.onStickerRotated(currentSticker);
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM) {
                    // the finger left on the screen carries on dragging
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                    mode = MODE_DRAG;
                }
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP: {
                boolean handled = mode != MODE_NONE;
                // A click is a DRAG that never passed the slop, never long pressed, and ended
                // before the long-press timeout. The sticker is kept before cancelGesture so the
                // listener is called after the state is reset.
                boolean click = mode == MODE_DRAG && !moved && !longPressed
                        && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout();
                Sticker sticker = currentSticker;
                cancelGesture();
                if (click && sticker != null && listener != null) {
                    listener.onStickerClicked(sticker);
                }
                return handled;
            }
            case MotionEvent.ACTION_CANCEL: {
                boolean handled = mode != MODE_NONE;
                cancelGesture();
                return handled;
            }
            default:
                // Any other action is claimed only while a gesture is running.
                return mode != MODE_NONE;
        }
    }

    /** The topmost sticker under the view point, or null. */
    private Sticker findStickerAt(float x, float y) {
        // Walks from the end so that the topmost of overlapping stickers wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void selectSticker(Sticker sticker) {
        // Redraws only when the selection actually changes, to move or remove the frame.
        if (currentSticker != sticker) {
            currentSticker = sticker;
            invalidate();
        }
    }

    private void cancelGesture() {
        handler.removeCallbacks(longPressRunnable);
        mode = MODE_NONE;
        moved = false;
        longPressed = false;
    }

    /** Resets the sticker's matrix to show it centred, at most half the smaller side large. */
    private void centre(Sticker sticker) {
        // Example: in a 1080x1920 view, an 800x400 sticker gives maxSide 540 and scale min(1,
        // 0.675, 1.35) = 0.675, so it is 540x270 and shifted to (270, 825). The cap of 1 leaves
        // small stickers at their own size, and max(1, ...) keeps the divisions off zero.
        float w = Math.max(1, sticker.getWidth()), h = Math.max(1, sticker.getHeight());
        float maxSide = Math.min(getWidth(), getHeight()) / 2f;
        float scale = Math.min(1f, Math.min(maxSide / w, maxSide / h));
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
    }

    private static float distance(MotionEvent event) {
        // Uses only pointers 0 and 1; any further fingers are ignored.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Degrees from finger 0 to finger 1, from atan2 in the range -180 to 180; the move handler
        // rotates by the difference from startAngle.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }

    /**
     * Callbacks for what the user does with a sticker.
     */
    public interface OnStickerOperationListener {
        /**
         * Called after ACTION_UP, once the gesture state has been reset.
         */
        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerLongClicked(@NonNull Sticker sticker);

        void onStickerDragged(@NonNull Sticker sticker);

        /**
         * Called on each down that hits a sticker, before any movement or long press.
         */
        void onStickerDragStarted(@NonNull Sticker sticker);

        void onStickerZoomed(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerRotated(@NonNull Sticker sticker);
    }
}
