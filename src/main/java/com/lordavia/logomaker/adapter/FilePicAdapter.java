package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.c_2;
import com.bumptech.glide.j;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.view.SquareImageView;

import java.util.List;

/**
 * Grid adapter for images on device storage. Each entry is an absolute file path.
 */
public class FilePicAdapter extends BaseAdapter {

    private j glideManager;
    protected LayoutInflater inflater;
    private List<String> filePaths;

    public FilePicAdapter(Context context, List<String> filePaths) {
        // Obtained once here and reused for every cell instead of on each bind.
        this.glideManager = c_2.b(context);
        this.inflater = LayoutInflater.from(context);
        this.filePaths = filePaths;
    }

    @Override
    public int getCount() {
        return filePaths == null ? 0 : filePaths.size();
    }

    @Override
    public Object getItem(int i) {
        return filePaths == null ? 0 : filePaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return filePaths == null ? 0 : i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        // Recycles cells. A new view and holder are created only when the grid offers none.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_pic_list, null);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        String path = (String) getItem(position);
        glideManager.a(Uri.parse("file://" + path)).i().a(holder.imageView);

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
