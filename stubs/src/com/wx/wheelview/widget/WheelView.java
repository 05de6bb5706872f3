// Stand-in for the wheel view library com.wx.wheelview (not available here): a plain ListView
// showing a BaseWheelAdapter's rows, `wheelSize` rows high. The selected row is marked with
// border lines and the style's text colours; tapping a row selects it (and clicks it).
package com.wx.wheelview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * Scrolling here only moves the list: the selection changes just on a tap or setSelection, whereas
 * the library's wheel snaps after a scroll and selects the row that stops in the middle, firing
 * the selected listener.
 */
public class WheelView<T> extends ListView {

    public enum Skin {
        Common, Holo, None
    }

    public static class WheelViewStyle {
        public int holoBorderColor = 0xffb0b0b0;
        public int textColor = 0xff888888;
        public int selectedTextColor = 0xff000000;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    public interface OnWheelItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    private final RowAdapter rowAdapter = new RowAdapter();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseWheelAdapter<T> wheelAdapter;
    private List<T> data;
    private int wheelSize = 3;
    private Skin skin = Skin.Common;
    private WheelViewStyle style = new WheelViewStyle();
    private boolean styleSet;
    private boolean clickable;
    private int selectedPosition;
    private OnWheelItemSelectedListener<T> selectedListener;
    private OnWheelItemClickListener<T> clickListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setAdapter(rowAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowTapped(position);
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rowAdapter.notifyDataSetChanged();
                }
            });
            if (data != null) {
                adapter.setData(data);
            }
        }
        rowAdapter.notifyDataSetChanged();
        requestLayout();
    }

    /** Number of rows visible at once. */
    public void setWheelSize(int size) {
        wheelSize = size;
        requestLayout();
    }

    public void setSkin(Skin skin) {
        this.skin = skin == null ? Skin.None : skin;
        invalidate();
    }

    public void setWheelData(List<T> list) {
        data = list;
        if (wheelAdapter != null) {
            wheelAdapter.setData(list);
        }
        requestLayout();
    }

    /** Marks the row at position as selected and scrolls it to the middle. */
    @Override
    public void setSelection(int position) {
        if (rowAdapter == null) {
            // Called while ListView is still being constructed.
            super.setSelection(position);
            return;
        }
        selectedPosition = position;
        rowAdapter.notifyDataSetChanged();
        scrollToSelected();
    }

    public void setStyle(WheelViewStyle style) {
        if (style != null) {
            this.style = style;
            styleSet = true;
        }
        rowAdapter.notifyDataSetChanged();
        invalidate();
    }

    public void setWheelClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        selectedListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener<T> listener) {
        clickListener = listener;
    }

    private void onRowTapped(int position) {
        selectedPosition = position;
        rowAdapter.notifyDataSetChanged();
        T item = wheelAdapter.getItem(position);
        if (selectedListener != null) {
            selectedListener.onItemSelected(position, item);
        }
        if (clickable && clickListener != null) {
            clickListener.onItemClick(position, item);
        }
    }

    private void scrollToSelected() {
        if (getHeight() == 0 || getChildCount() == 0) {
            // Not laid out yet: try again once it is.
            post(new Runnable() {
                @Override
                public void run() {
                    if (getHeight() > 0) {
                        scrollToSelected();
                    }
                }
            });
            return;
        }
        int rowHeight = getChildAt(0).getHeight();
        int top = Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - rowHeight) / 2);
        setSelectionFromTop(selectedPosition, top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (wheelSize <= 0 || rowAdapter.getCount() == 0
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        View row = rowAdapter.getView(0, null, this);
        int rowWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        row.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = row.getMeasuredHeight() * wheelSize + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View row = getChildAt(selectedPosition - getFirstVisiblePosition());
        if (row == null || skin == Skin.None) {
            return;
        }
        linePaint.setColor(style.holoBorderColor);
        float half = linePaint.getStrokeWidth() / 2;
        float top = row.getTop() + half;
        float bottom = row.getBottom() - half;
        if (skin == Skin.Holo) {
            canvas.drawLine(row.getLeft(), top, row.getRight(), top, linePaint);
            canvas.drawLine(row.getLeft(), bottom, row.getRight(), bottom, linePaint);
        } else {
            canvas.drawRect(row.getLeft() + half, top, row.getRight() - half, bottom, linePaint);
        }
    }

    /** Sets the text colour of the row's TextViews (the row itself or its descendants). */
    private static void colourText(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                colourText(group.getChildAt(i), color);
            }
        }
    }

    /** Shows the wheel adapter's rows, adding the selection's text colours. */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wheelAdapter == null ? 0 : wheelAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wheelAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = wheelAdapter.getView(position, convertView, parent);
            if (styleSet) {
                colourText(row, position == selectedPosition
                        ? style.selectedTextColor : style.textColor);
            }
            return row;
        }
    }
}
