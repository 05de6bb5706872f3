/*
 * Provides the text controls of the maker screen and sends each edit to the activity's
 * drawableView. onCreateView registers this instance on the activity and finds the views. It tints
 * the four color swatches from their fields, builds gradientColors and makes this fragment the
 * click listener for the swatches, the text label, the font button, the position icons and the
 * gradient-style icons. onClick stores the clicked id in pickerViewId before any dialog opens, and
 * pickColor's OK handler reads it later to choose which color slot changes. Gradient colors are
 * held twice, in three int fields and in the gradientColors array, and the handler writes both so
 * the array sent to setGradientColors stays in step.
 */
package com.lordavia.logomaker.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.util.DimenUtils;
import com.lordavia.logomaker.view.InputDialog;

/**
 * 文字碎片
 */
public class TextFragment extends Fragment implements View.OnClickListener {
    private MakerActivity activity;
    /**
     * Public, so code outside this class can reach the labels; fontButton shows the current text
     * as a font sample.
     */
    public TextView textContentView, fontButton;
    private ImageView textColorView, bottomPositionIcon, topPositionIcon, centerPositionIcon, ccwPositionIcon, cwPositionIcon, gradientColor1View, gradientColor2View,
            gradientColor3View, radialStyleIcon, linearStyleIcon;
    /**
     * Holds codes 0 to 4 as set in onClick; it starts at 0.
     */
    private int textPosition;
    private SeekBar textSizeSeekBar, tiltAngleSeekBar, offsetSeekBar;
    //预设颜色
    private int[] colorPalette = new int[]{Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA, Color.YELLOW, Color.CYAN};
    //默认文字颜色
    private int textColor = Color.parseColor("#a48bda");
    //默认渐变颜色1
    private int gradientColor1 = Color.MAGENTA;
    //默认渐变颜色2
    private int gradientColor2 = Color.GREEN;
    //默认渐变颜色3
    private int gradientColor3 = Color.YELLOW;

    //渐变样式[RADIAL: 0, LINEAR: 1]
    private int gradientStyle = 0;

    //渐变颜色
    private int[] gradientColors;

    /**
     * Kept so that pickColor can tint a swatch without looking up its view; assigned in
     * onCreateView.
     */
    private GradientDrawable gradientColor1Drawable, gradientColor2Drawable, gradientColor3Drawable;

    private CheckBox gradientCheckBox;

    /**
     * Id of the last clicked view. pickColor's OK handler reads it only when the dialog closes, so
     * onClick must set it before the dialog opens.
     */
    private int pickerViewId;

    /**
     * The activity is stored directly on the instance. onCreateView and every listener dereference
     * it. onCreateView takes it again from getActivity(), so an instance the system recreates
     * works too.
     */
    public static TextFragment newInstance(MakerActivity activity) {
        TextFragment fragment = new TextFragment();
        fragment.activity = activity;
        return fragment;
    }

    /**
     * 初始化渐变颜色
     */
    private void initGradientColors() {
        // Creates a new array, so gradientColors stays null until onCreateView calls this;
        // pickColor writes into it by index and the style handlers pass it on.
        gradientColors = new int[]{gradientColor1, gradientColor2, gradientColor3};
    }

    /**
     * The slot to change is the swatch that opened the picker, kept in pickerViewId. Any view
     * other than gradient colors 1, 2 and 3 changes the text color.
     */
    public void pickColor(final int color) {
        // The dialog starts at the passed color, but which slot changes is decided only on OK,
        // from pickerViewId.
        ColorPickerDialogBuilder
                .with(activity).initialColor(color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // For example, with pickerViewId set to gradient_color2, the selected
                        // color goes to gradientColor2, to gradientColors[1] and to the second
                        // swatch, and textColor is left as it was.
                        GradientDrawable target;
                        int mColor;
                        if (pickerViewId == R.id.gradient_color1) {
                            gradientColor1 = selectedColor;
                            gradientColors[0] = gradientColor1;
                            target = gradientColor1Drawable;
                            mColor = gradientColor1;
                        } else if (pickerViewId == R.id.gradient_color2) {
                            gradientColor2 = selectedColor;
                            gradientColors[1] = gradientColor2;
                            target = gradientColor2Drawable;
                            mColor = gradientColor2;
                        } else if (pickerViewId == R.id.gradient_color3) {
                            gradientColor3 = selectedColor;
                            gradientColors[2] = gradientColor3;
                            target = gradientColor3Drawable;
                            mColor = gradientColor3;
                        } else {
                            textColor = selectedColor;
                            target = (GradientDrawable) textColorView.getDrawable();
                            mColor = textColor;
                        }
                        target.setColor(mColor);
                        // Both setters run whichever slot changed, so on every OK the view gets
                        // the whole gradient and the text color, whether or not the gradient box
                        // is checked.
                        activity.drawableView.setGradientColors(gradientColors, gradientStyle);
                        activity.drawableView.setTextColor(textColor);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).build().show();
    }

    @Override
    public void onClick(View view) {
        // Recorded for every click, including ones that never open a picker; only the four
        // color-swatch ids lead to pickColor.
        pickerViewId = view.getId();
        switch (view.getId()) {
            //文本颜色
            case R.id.text_color:
                pickColor(textColor);
                return;
            //渐变颜色1
            case R.id.gradient_color1:
                pickColor(gradientColor1);
                return;
            //渐变颜色2
            case R.id.gradient_color2:
                pickColor(gradientColor2);
                return;
            //渐变颜色3
            case R.id.gradient_color3:
                pickColor(gradientColor3);
                return;
            //文本内容
            case R.id.text_content:
                // The dialog is shown first and then prefilled with the label's current text; on
                // confirm the label and the drawable view both get the new content.
                final InputDialog inputDialog = new InputDialog(activity);
                inputDialog.show();
                inputDialog.setInputText(textContentView.getText().toString());
                inputDialog.setConfirmListener(new InputDialog.InputListener() {
                    @Override
                    public void onInput(String content) {
                        textContentView.setText(content);
                        activity.drawableView.setTextContent(content);
                        // An empty entry puts the fixed sample text back on the font button, so
                        // the button never shows blank text.
                        if (!content.isEmpty()) {
                            fontButton.setText(content);
                        } else {
                            fontButton.setText("ABCABC");
                        }
                    }
                });
                return;
            case R.id.textfont:
                // Built from the activity's typefaces and shown through the activity's framework
                // fragment manager under the tag FontDialogFragment.
                FontPickerDialog fontPicker = FontPickerDialog.newInstance(activity, activity.typefaces);
                fontPicker.show(activity.getFragmentManager(), "FontDialogFragment");
                return;
            //文字位置
            case R.id.txt_position_bottom:
                // Position codes: 0 bottom, 1 top, 2 center, then 3 counter-clockwise and 4
                // clockwise around the circle.
                textPosition = 0;
                // Position cases break to the shared setTextPosition call after the switch, while
                // every other case returns before reaching it.
                break;
            case R.id.txt_position_top:
                textPosition = 1;
                break;
            case R.id.txt_position_center:
                textPosition = 2;
                break;
            case R.id.txt_position3:
                textPosition = 3;
                break;
            case R.id.txt_position4:
                textPosition = 4;
                break;
            //渐变样式
            case R.id.gradient_style_radial:
                // Marks this style with the check icon, clears the other icon, then resends the
                // current colors with the new style, even when gradient mode is off.
                gradientStyle = 0;
                radialStyleIcon.setImageResource(R.drawable.ic_choose);
                linearStyleIcon.setImageDrawable(null);
                activity.drawableView.setGradientColors(gradientColors, gradientStyle);
                return;
            case R.id.gradient_style_linear:
                gradientStyle = 1;
                radialStyleIcon.setImageDrawable(null);
                linearStyleIcon.setImageResource(R.drawable.ic_choose);
                activity.drawableView.setGradientColors(gradientColors, gradientStyle);
                return;
            // An unknown id still leaves pickerViewId changed but does nothing else.
            default:
                return;
        }
        activity.drawableView.setTextPosition(textPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must reach this shown instance, not the one its own onCreate built.
        activity = (MakerActivity) getActivity();
        activity.textFragment = this;
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        textContentView = view.findViewById(R.id.text_content);
        // The label starts from the view's current text content, so showing the fragment again
        // displays what is already drawn.
        textContentView.setText(activity.drawableView.getTextContent());
        bottomPositionIcon = view.findViewById(R.id.txt_position_bottom);
        topPositionIcon = view.findViewById(R.id.txt_position_top);
        centerPositionIcon = view.findViewById(R.id.txt_position_center);
        ccwPositionIcon = view.findViewById(R.id.txt_position3);
        cwPositionIcon = view.findViewById(R.id.txt_position4);
        textSizeSeekBar = view.findViewById(R.id.seekbar_text_size);
        tiltAngleSeekBar = view.findViewById(R.id.seekbar_text_tiltAngle);
        offsetSeekBar = view.findViewById(R.id.seekbar_text_offset);
        gradientCheckBox = view.findViewById(R.id.cb_gradient);

        //初始化渐变类型按钮
        radialStyleIcon = view.findViewById(R.id.gradient_style_radial);
        linearStyleIcon = view.findViewById(R.id.gradient_style_linear);

        gradientColor1View = view.findViewById(R.id.gradient_color1);
        // The cast relies on each swatch image being a GradientDrawable; tinting it shows that
        // slot's starting color.
        gradientColor1Drawable = (GradientDrawable) gradientColor1View.getDrawable();
        gradientColor1Drawable.setColor(gradientColor1);

        gradientColor2View = view.findViewById(R.id.gradient_color2);
        gradientColor2Drawable = (GradientDrawable) gradientColor2View.getDrawable();
        gradientColor2Drawable.setColor(gradientColor2);

        gradientColor3View = view.findViewById(R.id.gradient_color3);
        gradientColor3Drawable = (GradientDrawable) gradientColor3View.getDrawable();
        gradientColor3Drawable.setColor(gradientColor3);

        //初始化渐变颜色
        initGradientColors();

        //选择字体
        fontButton = view.findViewById(R.id.textfont);
        String name = activity.drawableView.getTextContent();
        // Empty text leaves the label from the layout on the font button.
        if (!name.equals("")) {
            fontButton.setText(name);
        }
        fontButton.setOnClickListener(this);

        textContentView.setOnClickListener(this);
        bottomPositionIcon.setOnClickListener(this);
        topPositionIcon.setOnClickListener(this);
        centerPositionIcon.setOnClickListener(this);
        ccwPositionIcon.setOnClickListener(this);
        cwPositionIcon.setOnClickListener(this);
        radialStyleIcon.setOnClickListener(this);
        linearStyleIcon.setOnClickListener(this);
        gradientColor1View.setOnClickListener(this);
        gradientColor2View.setOnClickListener(this);
        gradientColor3View.setOnClickListener(this);

        textColorView = view.findViewById(R.id.text_color);
        ((GradientDrawable) textColorView.getDrawable()).setColor(textColor);
        textColorView.setOnClickListener(this);

        // The text size range is 0 to 80 dp in pixels, starting at 20 dp. It is set before the
        // listener is attached, so the start value is not forwarded.
        textSizeSeekBar.setMax(DimenUtils.dpToPx(activity, 80));
        textSizeSeekBar.setProgress(DimenUtils.dpToPx(activity, 20));
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Floors the size at 10 px: progress 4 sends 10, and progress 40 sends 40.
                int size = i > 10 ? i : 10;
                activity.drawableView.setTextSize(size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        tiltAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean b) {
                // The tilt angle is the raw progress; this bar's range comes from the layout.
                activity.drawableView.setTextTiltAngle(p);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Adds 80 to the progress, so progress 0 sends 80 and progress 20 sends 100.
                activity.drawableView.setTextPositionOffset(i + 80);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //选择按钮
        gradientCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking the box also resends the current colors and style. Unchecking only
                // clears the flag, which keeps the colors for the next time it is turned on.
                if (isChecked) {
                    activity.drawableView.setGradient(true);
                    activity.drawableView.setGradientColors(gradientColors, gradientStyle);
                } else {
                    activity.drawableView.setGradient(false);
                }
            }
        });
        return view;
    }
}
