/*
 * Dialog with a title, a text field and cancel and confirm buttons that asks the user for a line
 * of text. The constructor sets the content view, finds the child views in it, sizes the
 * background to 85% of the screen width and wires both buttons, in that order, because each step
 * uses what the step before produced. Confirm hands the trimmed text to the InputListener, if one
 * is set, and dismisses; cancel just dismisses.
 */
package com.lordavia.logomaker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.logomaker.R;

/**
 * 输入框弹窗
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private EditText editText;
    private LinearLayout bgLayout;
    private Button negativeButton, positiveButton;

    private View contentView;

    private InputListener confirmListener;

    public InputDialog(Context context) {
        this(context, 0, null);
    }

    /**
     * A style of 0 selects MyDialogStyle, and a null contentView inflates dialog_edit; a supplied
     * view must carry the same ids, since findViews casts them without checks.
     */
    public InputDialog(Context context, int dialogStyle, View contentView) {
        super(context, dialogStyle == 0 ? R.style.MyDialogStyle : dialogStyle);
        this.contentView = contentView;
        this.context = context;
        if (this.contentView == null) {
            this.contentView = View.inflate(this.context, R.layout.dialog_edit, null);
        }
        setContent();
        findViews();
        setupLayout();
        bindListeners();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void setContent() {

        this.setContentView(contentView);
    }

    private void findViews() {
        bgLayout = (LinearLayout) contentView.findViewById(R.id.lLayout_bg);
        titleView = (TextView) contentView.findViewById(R.id.txt_title);
        editText = (EditText) contentView.findViewById(R.id.et_msg);
        negativeButton = (Button) contentView.findViewById(R.id.btn_neg);
        positiveButton = (Button) contentView.findViewById(R.id.btn_pos);
    }

    private void setupLayout() {
        // Width is 85% of the screen, so 1080px gives 918. FrameLayout params assume bgLayout's
        // parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (0.85D * getScreenWidth(context)), FrameLayout.LayoutParams.WRAP_CONTENT);
        bgLayout.setLayoutParams(layoutParams);
    }

    private void bindListeners() {
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    public void setConfirmListener(InputListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * text must not be null; the cursor is placed after its last character.
     */
    public void setInputText(String text) {
        editText.setText(text);
        editText.setSelection(text.length());
    }

    @Override
    public void onClick(View view) {
        // The negative button breaks out to dismiss without calling the listener; clicks from any
        // other view return early and leave the dialog open.
        int id = view.getId();
        switch (id) {
            case R.id.btn_neg:
                break;
            case R.id.btn_pos:
                if (confirmListener != null) {
                    confirmListener.onInput(editText.getText().toString().trim());
                }
                break;
            default:
                return;
        }
        dismiss();
    }

    public interface InputListener {
        void onInput(String text);
    }
}
