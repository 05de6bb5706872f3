/*
 * Editing panel for the logo's shape inside MakerActivity. It covers fill color, a three-stop
 * radial or linear gradient, outline on/off and color, gradient angle, and a background pattern or
 * local image. Most controls write into the activity's shared iconDrawable, then give its
 * drawableView either that drawable or, while patternBitmap is set, a bitmap built from the icon
 * and the pattern. onCreateView must run before any control is used: it registers this instance as
 * the activity's shapeFragment, binds the views, seeds gradientColors and fills the pattern strip.
 * IconPickerDialog reads patternBitmap, shapeIcon and shapePreview directly.
 */
package com.lordavia.logomaker.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.atermenji.android.iconicdroid.icon.IconicIcon;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.util.DimenUtils;

public class ShapeEditorFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 新建实例，同时传入活动实例， 以便在fragment中使用
     *
     * @param activity 活动实例
     * @return 形状编辑fragment
     */
    public static ShapeEditorFragment newInstance(MakerActivity activity) {
        ShapeEditorFragment p = new ShapeEditorFragment();
        p.activity = activity;
        return p;
    }

    /**
     * Order matters here: each thumbnail stores its index into this array as its tag, and
     * PatternClickListener decodes patternResIds[tag]. All entries, whatever their name prefix,
     * are handled the same way.
     */
    public int[] patternResIds = new int[]{
            R.drawable.img_pattern_1, R.drawable.img_pattern_2,
            R.drawable.img_pattern_3, R.drawable.img_pattern_4,
            R.drawable.img_pattern_5, R.drawable.img_pattern_6,
            R.drawable.img_pattern_7, R.drawable.img_pattern_8,
            R.drawable.img_pattern_9, R.drawable.img_pattern_10,
            R.drawable.img_pattern_11, R.drawable.img_pattern_12,
            R.drawable.img_pattern_13, R.drawable.img_pattern_14,
            R.drawable.img_pattern_15, R.drawable.img_pattern_16,
            R.drawable.img_pattern_17, R.drawable.img_bg_1,
            R.drawable.img_bg_2, R.drawable.img_bg_3,
            R.drawable.img_bg_4, R.drawable.img_bg_5,
            R.drawable.img_bg_6, R.drawable.img_bg_7,
            R.drawable.img_bg_8, R.drawable.img_bg_9,
            R.drawable.img_bg_10, R.drawable.img_gradient_1,
            R.drawable.img_gradient_2, R.drawable.img_gradient_3,
            R.drawable.img_gradient_4, R.drawable.img_gradient_5,
            R.drawable.img_gradient_6, R.drawable.img_gradient_7,
            R.drawable.img_gradient_8, R.drawable.img_gradient_9,
            R.drawable.img_gradient_10
    };

    /**
     * Small preview of the chosen shape, drawn with shapeIcon as its background; IconPickerDialog
     * replaces that background when the shape changes.
     */
    public ImageView shapePreview;
    /**
     * Decoded pattern behind the shape, or null for none. While it is set, redraws go through
     * iconDrawable.createBitmap(patternBitmap). The color pickers, the gradient style buttons and
     * the "no pattern" item set it back to null.
     */
    public Bitmap patternBitmap;
    /**
     * 30dp icon drawable used only for shapePreview; it follows shapeColor and the chosen icon,
     * but not the gradient or the outline.
     */
    public IconicFontDrawable shapeIcon;

    private LinearLayout patternList;
    private MakerActivity activity;
    private GradientDrawable color1Drawable, color2Drawable, color3Drawable;
    private CheckBox outlineCheck, gradientCheck;
    private SeekBar angleSeekBar;
    /**
     * 0 selects radial and 1 linear, as set by the style buttons; it starts at 0.
     */
    private int gradientStyle;
    private ImageView radialStyleIcon, linearStyleIcon, color1View, color2View, color3View,
            outlineColorView, moreShapeView, shapeColorView;
    /**
     * Defaults for the three gradient stops. showColorPicker edits the swatch that opened it,
     * kept in pickerViewId.
     */
    private int color1 = 0xFFFF00FF;
    private int color2 = 0xFFFFFFFF;
    /**
     * The 0x88 alpha makes the third default stop partly transparent, unlike the two opaque stops
     * above.
     */
    private int color3 = Color.parseColor("#8800FF00");
    private int shapeColor = Color.parseColor("#aaa888ef");
    private int outlineColor = Color.parseColor("#a48bda");

    /**
     * Passed to iconDrawable on every setGradientColors call. The picker writes stops into indices
     * 0 to 2 in place, so initGradientColors must have built it before any picker opens.
     */
    private int[] gradientColors;
    /**
     * Id of the last clicked view. onClick sets it before its switch, even for views that do not
     * open the color picker.
     */
    private int pickerViewId;

    /**
     * 初始化渐变色列表
     */
    private void initGradientColors() {
        // Copies the current stop values. Later stop changes reach the array only through the
        // picker's writes at indices 0 to 2.
        gradientColors = new int[]{color1, color2, color3};
    }

    private void populatePatternList() {
        // Every strip item is 35dp square and centered, with 10px margins; setMargins takes
        // pixels, not dp.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                DimenUtils.dpToPx(activity, 35),
                DimenUtils.dpToPx(activity, 35));
        p.gravity = Gravity.CENTER;
        p.setMargins(10, 10, 10, 10);
        // Clearing first means a second onCreateView rebuilds the strip instead of appending a
        // duplicate set of items.
        patternList.removeAllViews();
        // 无图案
        ImageView imgItem = new ImageView(activity);
        imgItem.setImageResource(R.drawable.ic_null);
        patternList.addView(imgItem, p);
        imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the pattern makes later checkbox and seek-bar redraws use the bare icon
                // drawable again.
                activity.drawableView.setDrawable(activity.iconDrawable);
                patternBitmap = null;
            }
        });
        // 本地图片
        ImageView chooseImgItem = new ImageView(activity);
        chooseImgItem.setImageResource(R.drawable.ic_choose_local_pic);
        patternList.addView(chooseImgItem, p);
        chooseImgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.pickImage(103);
            }
        });

        for (int i = 0; i < patternResIds.length; i++) {
            ImageView item = new ImageView(activity);
            item.setImageResource(patternResIds[i]);
            // The tag is the index PatternClickListener reads back; the two fixed items added
            // before the loop have no tag and use their own listeners.
            item.setTag(i);
            patternList.addView(item, p);
            item.setOnClickListener(new PatternClickListener());
        }
    }

    /**
     * Shared handler for every pattern thumbnail. It decodes the full resource on each click,
     * stores it as patternBitmap, and shows the icon combined with it.
     */
    private final class PatternClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // For example, tag 0 decodes img_pattern_1 and tag 17 decodes img_bg_1, the eighteenth
            // entry.
            int p = (Integer) v.getTag();
            patternBitmap = BitmapFactory.decodeResource(getResources(),
                    patternResIds[p]);
            Bitmap bitmap = activity.iconDrawable
                    .createBitmap(patternBitmap);
            activity.drawableView.setDrawable(new BitmapDrawable(bitmap));
        }
    }


    /**
     * 显示颜色选择器
     *
     * @param color 当前颜色
     */
    public void showColorPicker(final int color) {
        // Only OK changes anything; Cancel just dismisses, leaving the colors and the pattern
        // untouched.
        ColorPickerDialogBuilder
                .with(activity)
                .initialColor(color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                        // The edited target is the swatch that opened the picker; any other view
                        // edits the shape color.
                        if (pickerViewId == R.id.gradient_color1) {
                            color1 = selectedColor;
                            gradientColors[0] = color1;
                            color1Drawable.setColor(color1);
                        } else if (pickerViewId == R.id.gradient_color2) {
                            color2 = selectedColor;
                            gradientColors[1] = color2;
                            color2Drawable.setColor(color2);

                        } else if (pickerViewId == R.id.gradient_color3) {
                            color3 = selectedColor;
                            gradientColors[2] = color3;
                            color3Drawable.setColor(color3);
                        } else {
                            shapeColor = selectedColor;
                            ((GradientDrawable) shapeColorView.getDrawable()).setColor(shapeColor);
                            shapeIcon.setIconColor(shapeColor);
                        }
                        // After any target changes, gradient mode reapplies all three stops;
                        // otherwise the flat shapeColor goes to the icon, the drawing view and the
                        // preview. For example, editing stop 2 with the gradient off stores the
                        // stop but repaints with shapeColor.
                        if (gradientCheck.isChecked()) {
                            activity.iconDrawable
                                    .setGradientColors(gradientColors, gradientStyle);
                            activity.drawableView.setDrawable(activity.iconDrawable);
                        } else {
                            activity.iconDrawable.setIconColor(shapeColor);
                            activity.drawableView.setDrawable(activity.iconDrawable);
                            activity.drawableView.setDrawableColor(shapeColor);
                            shapeIcon.setIconColor(shapeColor);
                        }
                        // Both branches above show the bare icon drawable, so the pattern is
                        // cleared to match what is now drawn.
                        patternBitmap = null;
                    }
                })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        })
                .build().show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox flips one iconDrawable setting and then redraws through the pattern-aware
        // path, so, unlike the pickers, toggling keeps any pattern.
        switch (buttonView.getId()) {
            case R.id.cb_outline:
                if (isChecked) {
                    activity.iconDrawable.drawContour(true);
                    // Turning the outline on applies the stored outlineColor with the fixed second
                    // argument 10, the same value the outline picker passes.
                    activity.iconDrawable.setContour(outlineColor,
                            10);
                    if (patternBitmap == null) {
                        activity.drawableView
                                .setDrawable(activity.iconDrawable);
                    } else {
                        Bitmap bitmap = activity.iconDrawable
                                .createBitmap(patternBitmap);
                        activity.drawableView.setDrawable(new BitmapDrawable(
                                bitmap));
                    }
                } else {
                    activity.iconDrawable.drawContour(false);
                    if (patternBitmap == null) {
                        activity.drawableView
                                .setDrawable(activity.iconDrawable);
                    } else {
                        Bitmap bitmap = activity.iconDrawable
                                .createBitmap(patternBitmap);
                        activity.drawableView.setDrawable(new BitmapDrawable(
                                bitmap));
                    }
                }
                break;
            case R.id.cb_gradient:
                if (isChecked) {
                    activity.iconDrawable.setGradient(true);
                    // Turning the gradient on pushes the current stops and style, so stops picked
                    // while it was off take effect at this point.
                    activity.iconDrawable
                            .setGradientColors(gradientColors, gradientStyle);
                    if (patternBitmap == null) {
                        activity.drawableView
                                .setDrawable(activity.iconDrawable);
                    } else {
                        Bitmap bitmap = activity.iconDrawable
                                .createBitmap(patternBitmap);
                        activity.drawableView.setDrawable(new BitmapDrawable(
                                bitmap));
                    }
                } else {
                    activity.iconDrawable.setGradient(false);
                    if (patternBitmap == null) {
                        activity.drawableView
                                .setDrawable(activity.iconDrawable);
                    } else {
                        Bitmap bitmap = activity.iconDrawable
                                .createBitmap(patternBitmap);
                        activity.drawableView.setDrawable(new BitmapDrawable(
                                bitmap));
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every click overwrites pickerViewId. For example, a click on layout_select_shape_color
        // leaves an id that none of the three gradient-stop branches in showColorPicker matches,
        // so that picker edits shapeColor.
        pickerViewId = id;
        switch (id) {
            case R.id.gradient_style_radial:
                // The style buttons pass the stops to iconDrawable whatever the gradient checkbox
                // state. They then show the bare icon and drop any pattern.
                gradientStyle = 0;
                radialStyleIcon.setImageResource(R.drawable.ic_choose);
                linearStyleIcon.setImageDrawable(null);
                activity.iconDrawable
                        .setGradientColors(gradientColors,
                                gradientStyle);
                activity.drawableView.setDrawable(activity.iconDrawable);
                patternBitmap = null;
                break;
            case R.id.gradient_style_linear:
                gradientStyle = 1;
                radialStyleIcon.setImageDrawable(null);
                linearStyleIcon.setImageResource(R.drawable.ic_choose);
                activity.iconDrawable
                        .setGradientColors(gradientColors,
                                gradientStyle);
                activity.drawableView.setDrawable(activity.iconDrawable);
                patternBitmap = null;
                break;
            case R.id.gradient_color1:
                showColorPicker(color1);
                break;
            case R.id.gradient_color2:
                showColorPicker(color2);
                break;
            case R.id.gradient_color3:
                showColorPicker(color3);
                break;
            case R.id.iv_select_more_shape:   // 点击更多图标
            case R.id.layout_select_icon_shape:   // 点击更多图标
                // IconPickerDialog is a framework DialogFragment, so it is shown with the
                // activity's framework fragment manager, not the support manager that hosts this
                // fragment.
                IconPickerDialog.newInstance(activity).show(activity.getFragmentManager(), "IconListDialogFragment");
                break;
            case R.id.layout_select_shape_color:   // 点击形状颜色
                showColorPicker(shapeColor);
                break;
            case R.id.select_more_outLine_color:   // 点击更多描边颜色
            case R.id.layout_select_outline_color:
                // The outline picker is built inline and ignores pickerViewId. On OK it updates
                // the contour color and its swatch, shows the bare icon drawable and drops any
                // pattern, without changing the outline checkbox.
                ColorPickerDialogBuilder
                        .with(activity)
                        .initialColor(outlineColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                                outlineColor = selectedColor;
                                activity.iconDrawable.setContour(outlineColor,
                                        10);
                                activity.drawableView
                                        .setDrawable(activity.iconDrawable);
                                ((GradientDrawable) (outlineColorView.getDrawable())).setColor(outlineColor);
                                patternBitmap = null;
                            }
                        })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .build().show();
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system recreates comes without newInstance's activity, and the activity
        // must reach this shown instance, not the one its own onCreate built.
        activity = (MakerActivity) getActivity();
        activity.shapeFragment = this;
        // Everything below assumes activity was set just above; populatePatternList and every
        // listener use it.
        View v = inflater.inflate(R.layout.fragment_shape, container, false);

        patternList = (LinearLayout) v.findViewById(R.id.mask_bg_list);

        shapePreview = (ImageView) v.findViewById(R.id.icon_shape);
        shapeIcon = new IconicFontDrawable(activity);
        shapeIcon.setWidth(DimenUtils.dpToPx(activity, 30));
        shapeIcon.setHeight(DimenUtils.dpToPx(activity, 30));
        shapeIcon.setIconColor(shapeColor);
        // Default preview shape until IconPickerDialog sets another one.
        shapeIcon.setIcon(IconicIcon.LOCATION_INV);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            shapePreview.setBackgroundDrawable(shapeIcon);
        } else {
            shapePreview.setBackground(shapeIcon);
        }

        moreShapeView = (ImageView) v.findViewById(R.id.iv_select_more_shape);
        shapeColorView = (ImageView) v.findViewById(R.id.iv_shape_color);
        ((GradientDrawable) shapeColorView.getDrawable()).setColor(shapeColor);
        gradientCheck = (CheckBox) v.findViewById(R.id.cb_gradient);
        outlineCheck = (CheckBox) v.findViewById(R.id.cb_outline);
        radialStyleIcon = (ImageView) v.findViewById(R.id.gradient_style_radial);
        linearStyleIcon = (ImageView) v.findViewById(R.id.gradient_style_linear);
        color1View = (ImageView) v.findViewById(R.id.gradient_color1);
        color1Drawable = (GradientDrawable) color1View.getDrawable();
        color1Drawable.setColor(color1);
        color2View = (ImageView) v.findViewById(R.id.gradient_color2);
        color2Drawable = (GradientDrawable) color2View.getDrawable();
        color2Drawable.setColor(color2);
        color3View = (ImageView) v.findViewById(R.id.gradient_color3);
        color3Drawable = (GradientDrawable) color3View.getDrawable();
        color3Drawable.setColor(color3);
        angleSeekBar = (SeekBar) v.findViewById(R.id.seekbar_angle);
        // Runs after the swatches are colored from the same color1 to color3 values, and before
        // any listener is attached, so the picker always finds the array.
        initGradientColors();
        populatePatternList();

        // moreShapeView and layout_select_icon_shape both open the icon picker through the same
        // switch case.
        moreShapeView.setOnClickListener(this);
        outlineColorView = (ImageView) v.findViewById(R.id.outline_color);
        ((GradientDrawable) outlineColorView.getDrawable()).setColor(outlineColor);
        v.findViewById(R.id.select_more_outLine_color).setOnClickListener(this);
        radialStyleIcon.setOnClickListener(this);
        linearStyleIcon.setOnClickListener(this);
        color1View.setOnClickListener(this);
        color2View.setOnClickListener(this);
        color3View.setOnClickListener(this);
        outlineCheck.setOnCheckedChangeListener(this);
        gradientCheck.setOnCheckedChangeListener(this);
        // Progress goes straight to setAngle, so progress 45 calls setAngle(45). The redraw keeps
        // any pattern, so dragging does not clear it the way the pickers do.
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                activity.iconDrawable.setAngle(progress);
                if (patternBitmap == null) {
                    activity.drawableView.setDrawable(activity.iconDrawable);
                } else {
                    Bitmap bitmap = activity.iconDrawable
                            .createBitmap(patternBitmap);
                    activity.drawableView.setDrawable(new BitmapDrawable(bitmap));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // These container layouts share handlers with the smaller views above: the icon row opens
        // the icon picker, the shape-color row the shape picker, and the outline row the outline
        // picker.
        v.findViewById(R.id.layout_select_icon_shape).setOnClickListener(this);
        v.findViewById(R.id.layout_select_shape_color).setOnClickListener(this);
        v.findViewById(R.id.layout_select_outline_color).setOnClickListener(this);
        return v;
    }


}
