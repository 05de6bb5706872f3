/*
 * Bottom-sheet grid of every icon from four icon-font sets, used to pick the logo's shape.
 * Choosing an icon sets it on the MakerActivity's shared icon drawable and redraws the drawing
 * view. When the shape fragment holds a pattern bitmap, the redraw uses a bitmap built from the
 * icon and that pattern. The choice also updates the shape fragment's small preview. onStart pins
 * the window to the bottom at full width.
 */
package com.lordavia.logomaker.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.atermenji.android.iconicdroid.icon.EntypoIcon;
import com.atermenji.android.iconicdroid.icon.EntypoSocialIcon;
import com.atermenji.android.iconicdroid.icon.FontAwesomeIcon;
import com.atermenji.android.iconicdroid.icon.Icon;
import com.atermenji.android.iconicdroid.icon.IconicIcon;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.adapter.IconGridAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IconPickerDialog extends DialogFragment {
    private GridView gridView;
    private List<Icon> icons;
    private MakerActivity activity;
    private IconGridAdapter adapter;

    /**
     * The activity set here is replaced in onCreateView by the host activity, which must therefore
     * be a MakerActivity or the cast there fails.
     */
    public static IconPickerDialog newInstance(MakerActivity activity) {
        IconPickerDialog p = new IconPickerDialog();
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
        activity = (MakerActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_icon_list_dialog, container, false);
        setCancelable(true);
        gridView = (GridView) v.findViewById(R.id.gridview);
        // The list is rebuilt each time the view is created. The add order fixes grid positions:
        // Entypo first, then Entypo social, FontAwesome and Iconic, so position 0 is the first
        // Entypo value.
        icons = new ArrayList<>();
        icons.addAll(Arrays.asList(EntypoIcon.values()));
        icons.addAll(Arrays.asList(EntypoSocialIcon.values()));
        icons.addAll(Arrays.asList(FontAwesomeIcon.values()));
        icons.addAll(Arrays.asList(IconicIcon.values()));
        adapter = new IconGridAdapter(activity, icons);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes icons directly because the adapter was built from this same list in
                // the same order.
                Icon item = icons.get(pos);
                activity.iconDrawable.setIcon(item);
                // A null pattern shows the icon drawable itself; otherwise a bitmap made from the
                // icon and the pattern replaces it, so a chosen pattern survives the shape change.
                if (activity.shapeFragment.patternBitmap == null) {
                    activity.drawableView.setDrawable(activity.iconDrawable);
                } else {
                    Bitmap bitmap = activity.iconDrawable.createBitmap(activity.shapeFragment.patternBitmap);
                    activity.drawableView.setDrawable(new BitmapDrawable(bitmap));
                }
                // The preview icon gets the same icon, keeping the shape fragment's swatch in step
                // with the drawing view.
                activity.shapeFragment.shapeIcon.setIcon(item);
                // setBackground exists only from API 16 (Jelly Bean); older releases need
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    activity.shapeFragment.shapePreview.setBackgroundDrawable(activity.shapeFragment.shapeIcon);
                } else {
                    activity.shapeFragment.shapePreview.setBackground(activity.shapeFragment.shapeIcon);
                }
            }
        });
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not acting as a dialog, so both it and its
        // window are checked before styling.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
