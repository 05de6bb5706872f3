/*
 * Provides the background and effect controls for the maker screen and sends each change straight
 * to the activity's drawableView. onCreateView inflates the layout, sets the preview swatch to
 * transparent and fills the preset row through buildBgColorList. It then wires four seek bars
 * whose listeners clamp their progress before passing it on. There are three ways to set the
 * background color: the transparent swatch, a preset swatch and the picker dialog opened from
 * onClick. Each one writes the shared bgColor field, the drawable view and the bgColorPreview
 * circle, in that order. The listeners dereference activity and the view fields, so they rely on
 * onCreateView having run first.
 */
package com.lordavia.logomaker.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.util.DimenUtils;

/**
 * 背景，光效预设碎片
 */
public class StyleFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by newInstance and again from getActivity() in onCreateView; every listener in this
     * class reads the drawable view and icon through it.
     */
    private MakerActivity activity;
    //光效数量
    private SeekBar countSeekBar;
    //大小
    private SeekBar sizeSeekBar;
    //角度
    private SeekBar angleSeekBar;
    //半径
    private SeekBar radiusSeekBar;
    //预设背景颜色列表
    private LinearLayout bgListLayout;
    //预设颜色
    private int[] presetColors = {Color.WHITE, Color.BLACK, Color.parseColor("#CDBAF8")};
    //背景颜色
    private int bgColor = Color.TRANSPARENT;
    //背景颜色预览
    private ImageView bgColorPreview;

    /**
     * The activity is stored directly on the instance, and every listener below dereferences it.
     * onCreateView takes it again from getActivity(), so an instance the system recreates with
     * the no-argument constructor works too.
     */
    public static StyleFragment newInstance(MakerActivity activity) {
        StyleFragment fragment = new StyleFragment();
        fragment.activity = activity;
        return fragment;
    }

    /**
     * 构建背景色预设列表
     */
    private void buildBgColorList() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // The margins are raw pixels, unlike the seek-bar ranges below, which are converted from
        // dp through DimenUtils.
        lp.setMargins(10, 10, 10, 10);
        // Clearing first means that after each call the row holds the transparent swatch followed
        // by exactly one swatch per preset.
        bgListLayout.removeAllViews();

        //构建预设透明色
        ImageView bgColorImage = new ImageView(activity);
        bgColorImage.setImageResource(R.drawable.ic_transparent);
        bgListLayout.addView(bgColorImage, lp);
        bgColorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgColor = Color.TRANSPARENT;
                activity.drawableView.setBgColor(bgColor);
                //设置预览
                ((GradientDrawable) bgColorPreview.getDrawable()).setColor(bgColor);
            }
        });
        //构建预设颜色列表
        for (int i = 0; i < presetColors.length; i++) {
            ImageView colorImage = new ImageView(activity);
            // Each swatch loads the same circle resource and then tints it, which relies on
            // getDrawable() returning a GradientDrawable; any other drawable type would throw
            // ClassCastException on the cast.
            colorImage.setImageResource(R.drawable.circle_color_bg);
            ((GradientDrawable) colorImage.getDrawable()).setColor(presetColors[i]);
            bgListLayout.addView(colorImage, lp);
            // The tag is the boxed index, for example 2 for the third preset, and the shared
            // listener unboxes it to look up presetColors.
            colorImage.setTag(i);
            colorImage.setOnClickListener(new PresetColorClickListener());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the select-color row is routed to this listener, so any other id leaves the switch
        // without effect.
        switch (view.getId()) {
            //选择颜色
            case R.id.layout_select_bg_color:
                // The dialog opens on the current bgColor. OK applies the chosen color through the
                // same three steps the swatches use, and Cancel only dismisses, which leaves
                // bgColor unchanged.
                ColorPickerDialogBuilder.with(activity)
                        .initialColor(bgColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                bgColor = selectedColor;
                                activity.drawableView.setBgColor(bgColor);
                                //设置预览
                                ((GradientDrawable) bgColorPreview.getDrawable()).setColor(bgColor);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build().show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be MakerActivity; any other host throws ClassCastException
        // here.
        activity = (MakerActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_style, container, false);
        countSeekBar = view.findViewById(R.id.seekbar_count);
        sizeSeekBar = view.findViewById(R.id.seekbar_size);
        angleSeekBar = view.findViewById(R.id.seekbar_angle);
        radiusSeekBar = view.findViewById(R.id.seekbar_radius);
        bgListLayout = view.findViewById(R.id.bg_list);
        bgColorPreview = view.findViewById(R.id.iv_bg_color);
        //设置默认颜色
        ((GradientDrawable) bgColorPreview.getDrawable()).setColor(Color.TRANSPARENT);

        // Must run after bgListLayout and bgColorPreview are found, because it fills the one and
        // its click handlers tint the other.
        buildBgColorList();
        view.findViewById(R.id.layout_select_bg_color).setOnClickListener(this);

        //构建样式设置
        countSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 is raised to 1 so the count passed on is never zero: progress 0 sends
                // 1, 1 sends 1 and 7 sends 7.
                int count = i == 0 ? 1 : i;
                activity.drawableView.setCount(count);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //设置logo的大小
        sizeSeekBar.setMax(DimenUtils.dpToPx(activity, 300));
        // Max and start are in pixels, 300 dp and 150 dp, so at a density of 2 the bar runs from 0
        // to 600 and starts at 300. Progress is set before the listener is attached, so this
        // starting value is not forwarded.
        sizeSeekBar.setProgress(DimenUtils.dpToPx(activity, 150));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Sizes below 5 px are floored at 5, and width and height get the same value, so
                // the icon stays square.
                int size = i > 5 ? i : 5;
                activity.iconDrawable.setWidth(size);
                activity.iconDrawable.setHeight(size);
                activity.drawableView.setDrawableSize(size);
                // If the shape fragment holds a pattern bitmap, the icon is rendered from it into
                // a new Bitmap and wrapped in a BitmapDrawable. Otherwise the icon drawable itself
                // is handed over. This runs on every progress step.
                if (activity.shapeFragment.patternBitmap == null) {
                    activity.drawableView.setDrawable(activity.iconDrawable);
                } else {
                    Bitmap icon = activity.iconDrawable.createBitmap(activity.shapeFragment.patternBitmap);
                    activity.drawableView.setDrawable(new BitmapDrawable(icon));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //设置光效的角度
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The angle is the raw progress; this bar's range comes from the layout, not from
                // code here.
                activity.drawableView.setAngle(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //设置半径
        radiusSeekBar.setMax(DimenUtils.dpToPx(activity, 150));
        // The radius range is 0 to 150 dp in pixels, starting at 75 dp. As with the size bar, the
        // start value is set before the listener exists.
        radiusSeekBar.setProgress(DimenUtils.dpToPx(activity, 75));
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Zero becomes 1, so the radius sent is never 0.
                int radius = i == 0 ? 1 : i;
                activity.drawableView.setRadius(radius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    /**
     * One class serves every preset swatch; the clicked view's tag decides which preset applies.
     */
    private final class PresetColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Unboxing expects the Integer tag set in buildBgColorList; a view without one would
            // throw here.
            int index = (Integer) v.getTag();
            bgColor = presetColors[index];
            activity.drawableView.setBgColor(bgColor);
            //设置预览
            ((GradientDrawable) bgColorPreview.getDrawable()).setColor(bgColor);
        }
    }
}
