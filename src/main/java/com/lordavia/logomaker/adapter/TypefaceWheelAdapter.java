/*
 * Wheel adapter that pairs two parallel lists by index: the labels held by the base class in mList
 * and the typefaces passed in. Each label is drawn in its own typeface. Rows are reused through a
 * holder stored in the view tag.
 */
package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.logomaker.R;
import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * Wheel adapter that shows each entry in its own typeface.
 */
public class TypefaceWheelAdapter extends BaseWheelAdapter<String> {
    private Context context;
    private List<Typeface> typefaces;

    public TypefaceWheelAdapter(Context context, List<Typeface> typefaces) {
        this.context = context;
        this.typefaces = typefaces;
    }

    @Override
    protected View bindView(int position, View view, ViewGroup viewGroup) {
        TypefaceHolder holder;
        if (view == null) {
            holder = new TypefaceHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_wheel_list, null);
            holder.textView = (TextView) view.findViewById(R.id.item_name);
            view.setTag(holder);
        } else {
            holder = (TypefaceHolder) view.getTag();
        }

        // Both mList and typefaces need more than position entries; otherwise get throws.
        holder.textView.setText(mList.get(position));
        holder.textView.setTypeface(typefaces.get(position));
        return view;
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    private static class TypefaceHolder {
        TextView textView;
    }
}
