/*
 * Grid adapter that draws font icons. Each bind builds a new IconicFontDrawable from the Icon at
 * that position, then pads and colors it. The drawable is set as the background of a square image
 * view. Rows are recycled through a holder in the view tag, but the drawable is rebuilt on every
 * bind.
 */
package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.atermenji.android.iconicdroid.icon.Icon;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.utils.ColorUtils;
import com.lordavia.logomaker.view.SquareImageView;

import java.util.List;

public class IconGridAdapter extends BaseAdapter {

    private Context context;
    protected LayoutInflater inflater;
    private List<Icon> icons;

    public IconGridAdapter(Context context, List<Icon> icons) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.size();
    }

    @Override
    public Object getItem(int i) {
        return icons == null ? 0 : icons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return icons == null ? 0 : i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_icon_list, null);
            holder = new IconViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }
        Icon icon = (Icon) getItem(position);
        // A fresh drawable per bind means a recycled cell never keeps the previous row's icon.
        IconicFontDrawable iconDrawable = new IconicFontDrawable(context);
        iconDrawable.setIcon(icon);
        iconDrawable.setIconPadding(10);
        // The color is read from ColorUtils on every bind, so cells drawn later take whatever it
        // returns at that moment.
        iconDrawable.setIconColor(ColorUtils.getColor());
        // setBackground exists only from API 16 (Jelly Bean); older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // The icon goes into the background, so the image content of the view is left
            // untouched.
            holder.imageView.setBackgroundDrawable(iconDrawable);
        } else {
            holder.imageView.setBackground(iconDrawable);
        }

        return convertView;
    }

    private class IconViewHolder {
        SquareImageView imageView;

        IconViewHolder(View convertView) {
            imageView = (SquareImageView) convertView.findViewById(R.id.img);
            convertView.setTag(this);
        }
    }
}
