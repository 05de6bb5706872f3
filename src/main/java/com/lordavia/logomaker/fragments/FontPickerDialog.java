/*
 * Bottom-sheet wheel picker that lets the user choose a typeface while editing. newInstance hands
 * it the editing activity and a typeface list. onCreateView builds a wheel whose labels come from
 * the activity's fontLabels. Each wheel selection applies the matching typeface right away, either
 * to the maker's drawing view and font button or to the current text sticker. Clicking an item
 * closes the dialog, and onStart pins the window to the bottom at full width.
 */
package com.lordavia.logomaker.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lordavia.logomaker.R;
import com.lordavia.logomaker.activitys.BaseMakeActivity;
import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.activitys.StickerActivity;
import com.lordavia.logomaker.adapter.TypefaceWheelAdapter;
import com.lordavia.logomaker.view.sticker.Sticker;
import com.lordavia.logomaker.view.sticker.TextSticker;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

public class FontPickerDialog extends DialogFragment {

    private BaseMakeActivity activity;
    /**
     * Last typeface chosen on the wheel; it holds the platform default until the first selection.
     */
    private Typeface selectedTypeface = Typeface.DEFAULT;
    private WheelView wheelView;
    /**
     * Set by reference in newInstance and never modified here; the wheel positions index into it.
     */
    private List<Typeface> typefaces;
    private TypefaceWheelAdapter adapter;

    /**
     * The activity and list are set on fields rather than passed as arguments, so a dialog the
     * system recreates (after a rotation) has neither and closes. The activity must be a
     * MakerActivity or a StickerActivity, because the selection listener casts to one or the other.
     */
    public static FontPickerDialog newInstance(BaseMakeActivity activity, List<Typeface> typefaces) {
        FontPickerDialog p = new FontPickerDialog();
        p.activity = activity;
        p.typefaces = typefaces;
        return p;
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no activity, dialog mode is turned off before dismissing, so no dialog window is
        // set up around the null view returned below.
        if (activity == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_font_dialog, container, false);
        wheelView = (WheelView) v.findViewById(R.id.wheel_view);
        adapter = new TypefaceWheelAdapter(activity, typefaces);
        wheelView.setWheelAdapter(adapter); // 字体数据源
        wheelView.setWheelSize(3);
        wheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        wheelView.setWheelData(activity.fontLabels);  // 数据集合
        // Only MakerActivity keeps the last font index, so the maker reopens the wheel at its
        // previous choice; the sticker editor always starts at the first font.
        if (activity instanceof MakerActivity) {
            wheelView.setSelection(((MakerActivity) activity).fontIndex);
        } else {
            wheelView.setSelection(0);
        }
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = Color.parseColor("#CDBAF8");
        // Unselected rows are drawn in opaque dark gray, given as a plain ARGB literal.
        style.textColor = 0xff444444;
        style.selectedTextColor = Color.parseColor("#a48bda");
        wheelView.setStyle(style);
        wheelView.setWheelClickable(true);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int p, Object o) {
                // The wheel position indexes typefaces directly, so typefaces must be in the same
                // order as the wheel data (fontLabels). For example, position 2 must show the
                // name of typefaces.get(2).
                selectedTypeface = typefaces.get(p);
                // The maker path records the index so the next dialog opens on it, and restyles
                // both the drawing view and the font button in the text fragment.
                if (activity instanceof MakerActivity) {
                    ((MakerActivity) activity).fontIndex = p;
                    ((MakerActivity) activity).drawableView.setTypeface(selectedTypeface);
                    ((MakerActivity) activity).textFragment.fontButton.setTypeface(selectedTypeface);
                } else {
                    // The sticker path acts on whichever sticker is current in the sticker view
                    // when the wheel moves.
                    Sticker currSticker = ((StickerActivity) activity).stickerView.getCurrentSticker();
                    // Non-text stickers are left untouched. For a text sticker, the typeface is
                    // set, the sticker is passed back to the view, its text is resized, and the
                    // view is redrawn.
                    if (currSticker instanceof TextSticker) {
                        ((TextSticker) currSticker).setTypeface(FontPickerDialog.this.selectedTypeface);
                        ((StickerActivity) activity).stickerView.updateSticker(currSticker);
                        ((TextSticker) currSticker).resizeText();
                        ((StickerActivity) activity).stickerView.invalidate();
                    }
                }
            }
        });
        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // A click only closes the picker; the typeface comes from the selection listener,
                // not from this handler.
                FontPickerDialog.this.dismiss();
            }
        });

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not acting as a dialog, for example after the
        // early return in onCreateView.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // Bottom gravity with full width and content height gives the action-sheet layout
                // that matches the ActionSheetDialogStyle theme.
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
