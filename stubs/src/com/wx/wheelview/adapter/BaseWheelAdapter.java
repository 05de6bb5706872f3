// Stand-in for the wheel view library com.wx.wheelview (not available here): the base class of
// the app's wheel adapters. Subclasses build each row in bindView from mList.
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    public BaseWheelAdapter() {
    }

    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    /** Replaces the rows' data (called by WheelView.setWheelData). */
    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
