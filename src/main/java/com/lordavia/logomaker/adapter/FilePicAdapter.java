package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.view.SquareImageView;

import java.util.List;

public class FilePicAdapter extends BaseAdapter {

    private RequestManager glideManager;
    protected LayoutInflater inflater;
    private List<String> filePaths;

    public FilePicAdapter(Context context, List<String> filePaths) {
        // Glide.with ties these requests to the lifecycle of the given context.
        this.glideManager = Glide.with(context);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_pic_list, null);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // getItem returns the path string, and getCount keeps positions within the list.
        String path = (String) getItem(position);
        glideManager.load(Uri.parse("file://" + path)).fitCenter().into(holder.imageView);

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
