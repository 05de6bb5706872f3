package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.util.DimenUtils;
import com.lordavia.logomaker.view.SquareImageView;

import java.util.List;

public class AssetImageAdapter extends BaseAdapter {

    private Context context;
    protected LayoutInflater inflater;
    private List<String> assetPaths;

    public AssetImageAdapter(Context context, List<String> assetPaths) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.assetPaths = assetPaths;
    }

    @Override
    public int getCount() {
        return assetPaths == null ? 0 : assetPaths.size();
    }

    @Override
    public Object getItem(int i) {
        // With a null list this returns the Integer 0, not a path.
        return assetPaths == null ? 0 : assetPaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return assetPaths == null ? 0 : i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_icon_list, null);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // Reads the list directly; getCount returns 0 for a null list, so no row is requested in
        // that case.
        String path = assetPaths.get(position);
        // The same size serves as width and height, so every image is decoded square and
        // center-cropped to 40 dp.
        int decodeSize = DimenUtils.dpToPx(context, 40.0F);
        Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).override(decodeSize, decodeSize).centerCrop().into(holder.imageView);
        return convertView;
    }

    private class ImageViewHolder {
        SquareImageView imageView;

        ImageViewHolder(View convertView) {
            imageView = (SquareImageView) convertView.findViewById(R.id.img);
            convertView.setTag(this);
        }
    }
}
