/*
 * Pager adapter over image file paths. instantiateItem creates a zoomable PhotoView for each page,
 * loads the file into it with Glide and adds it to the container; destroyItem removes it again.
 * removePage deletes a path from the list and refreshes the pager. Because getItemPosition always
 * returns POSITION_NONE, every page is rebuilt after a change, so shifted positions show the right
 * files.
 */
package com.lordavia.logomaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private List<PhotoView> photoViews = new ArrayList<>();
    private List<String> imagePaths;
    private RequestManager glideManager;

    public PhotoPagerAdapter(Context context, List<String> imagePaths) {
        this.glideManager = Glide.with(context);
        this.imagePaths = imagePaths;

        // The constructor reads imagePaths.size(), so the list must be non-null when the adapter
        // is built.
        for (int i = 0; i < this.imagePaths.size(); i++) {
            photoViews.add(new PhotoView(context));
        }
    }

    /**
     * Each page gets a new view that fills the pager in width and height.
     */
    public View createPage(ViewGroup container, int position) {
        PhotoView view = new PhotoView(container.getContext());
        glideManager.load(Uri.parse("file://" + imagePaths.get(position))).fitCenter().into(view);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * Returns true only when a path was removed. An index outside the list is caught and logged,
     * and the list and pager stay as they were. With 3 paths, position 3 fails, and position 1
     * leaves 2.
     */
    public boolean removePage(int position) {
        boolean result = false;
        try {
            if (imagePaths != null) {
                // The stored reference is the caller's list, so the caller's list shrinks too.
                imagePaths.remove(position);
                result = true;
            } else {
                Log.w("PicPagerAdapter", "remove image failed, no collection to handle removing operation.");
            }
        } catch (Exception e) {
            Log.w("PicPagerAdapter", "remove image failed, image position: " + position + ", image count: " + getCount());
            Log.w("PicPagerAdapter", "detail: " + e.getMessage());
        } finally {
            // The pager is refreshed in finally, and only after a successful removal.
            if (result) {
                notifyDataSetChanged();
            }
        }
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (imagePaths != null) {
            return imagePaths.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity comparison matches a page to its
        // view.
        return view == object;
    }
}
