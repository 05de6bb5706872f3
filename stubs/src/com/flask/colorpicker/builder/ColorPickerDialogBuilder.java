// Stand-in for the colour picker library com.flask.colorpicker (not available here): builds a
// plain dialog with a grid of colour swatches (the initial colour first, then `density` hues
// around the colour wheel, then white and black). Tapping a swatch selects it; OK reports it.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialogBuilder {

    private static final int COLUMNS = 5;

    private final Context context;
    private int initialColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int positiveTextRes;
    private ColorPickerClickListener positiveListener;
    private int negativeTextRes;
    private DialogInterface.OnClickListener negativeListener;

    private final List<View> swatches = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private int selected;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        this.initialColor = color;
        return this;
    }

    /** Kept for the app's calls; the swatch grid looks the same for every type. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        // This stub stores the type but never reads it, whereas the library draws its wheel in the
        // chosen style.
        this.wheelType = type;
        return this;
    }

    /** Number of hues offered besides the initial colour, white and black. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(1, density);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int textRes, ColorPickerClickListener listener) {
        this.positiveTextRes = textRes;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        this.negativeTextRes = textRes;
        this.negativeListener = listener;
        return this;
    }

    /**
     * The library builds a dialog around its colour wheel view. This stub shows only a grid of
     * round swatches: the initial colour, then evenly spaced full-saturation hues, then white and
     * black.
     */
    public AlertDialog build() {
        colors.clear();
        swatches.clear();
        colors.add(initialColor);
        for (int i = 0; i < density; i++) {
            colors.add(Color.HSVToColor(new float[] {360f * i / density, 1f, 1f}));
        }
        colors.add(Color.WHITE);
        colors.add(Color.BLACK);
        selected = 0;

        int pad = dp(16);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(pad, pad, pad, pad);
        LinearLayout row = null;
        for (int i = 0; i < colors.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            View swatch = new View(context);
            final int index = i;
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(40), dp(40));
            lp.setMargins(dp(6), dp(6), dp(6), dp(6));
            row.addView(swatch, lp);
            swatches.add(swatch);
        }
        select(0);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(grid);
        if (positiveTextRes != 0) {
            builder.setPositiveButton(positiveTextRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        int color = colors.get(selected);
                        // The library passes the picker's own colour array as allColors. Here
                        // allColors always holds only the selected colour.
                        positiveListener.onClick(dialog, color, new Integer[] {color});
                    }
                }
            });
        }
        if (negativeTextRes != 0) {
            builder.setNegativeButton(negativeTextRes, negativeListener);
        }
        return builder.create();
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < swatches.size(); i++) {
            boolean on = i == index;
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(colors.get(i));
            bg.setStroke(on ? dp(3) : dp(1), on ? 0xff333333 : 0x40000000);
            View swatch = swatches.get(i);
            swatch.setBackgroundDrawable(bg);
            swatch.setScaleX(on ? 1.15f : 1f);
            swatch.setScaleY(on ? 1.15f : 1f);
        }
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
