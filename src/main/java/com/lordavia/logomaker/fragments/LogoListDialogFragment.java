/*
 * Shows the host activity's logoPaths in a grid inside a dialog pinned to the bottom of the
 * screen. A tap opens that asset, decodes it into a BitmapDrawable, adds it to the activity's
 * stickerView as a new DrawableSticker and closes the dialog. onCreateView always replaces the
 * host set by newInstance with getActivity(), so the host must be a StickerActivity. onStart sizes
 * the window to full width only once the dialog exists.
 */
package com.lordavia.logomaker.fragments;

import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.StickerActivity;
import com.lordavia.logomaker.adapter.AssetImageAdapter;
import com.lordavia.logomaker.view.sticker.DrawableSticker;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bottom sheet with the bundled logos (the activity's logoPaths under assets/logos). Tapping one
 * adds it to the sticker view and closes the sheet.
 */
public class LogoListDialogFragment extends DialogFragment {
    private StickerActivity activity;

    /**
     * The field set here is overwritten in onCreateView, so it matters only until the view is
     * created; a host that is not a StickerActivity makes that later cast fail.
     */
    public static LogoListDialogFragment newInstance(StickerActivity activity) {
        LogoListDialogFragment p = new LogoListDialogFragment();
        p.activity = activity;
        return p;
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system recreates comes without newInstance's activity.
        activity = (StickerActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_icon_list_dialog, container, false);
        GridView gridView = (GridView) v.findViewById(R.id.gridview);
        // The adapter and the click listener read the same activity.logoPaths list, so the grid
        // position pos indexes the very path that is opened below.
        gridView.setAdapter(new AssetImageAdapter(activity, activity.logoPaths));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // try-with-resources closes the stream once decoding ends. If opening fails, the
                // trace is printed and no sticker is added, but dismiss() still runs and the
                // dialog closes either way.
                try (InputStream is = activity.getAssets().open(activity.logoPaths.get(pos))) {
                    BitmapDrawable logo = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(is));
                    activity.stickerView.addSticker(new DrawableSticker(logo));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist only after super.onStart(); the check skips the layout
        // when there is none. WRAP_CONTENT lets the sheet take the grid's height.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
