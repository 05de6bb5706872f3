/*
 * Confirmation dialog built on a custom layout with a title, a message and two buttons. The
 * constructor inflates the layout and wires both buttons to this dialog, so the setters can be
 * called right after construction. Each button click runs the listener given to its setter and
 * then dismisses the dialog.
 */
package com.lordavia.logomaker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.logomaker.R;

/**
 * 确认对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener{

    private ImageView imageView;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    public ConfirmDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        initViews();
    }

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Called from the constructor, so a subclass override runs before that subclass's own fields
     * are initialised.
     */
    protected void initViews() {
        this.setContentView(R.layout.dialog_custom);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        messageView = (TextView) this.findViewById(R.id.tv_message);
        positiveButton = (Button) this.findViewById(R.id.btn_positive);
        negativeButton = (Button) this.findViewById(R.id.btn_negative);
        imageView = (ImageView) this.findViewById(R.id.image);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    //根据资源id设置取消按钮的文字
    public void setNegativeButton(int textId,DialogInterface.OnClickListener listener) {
        negativeButton.setText(this.getContext().getString(textId));
        this.negativeListener = listener;
    }

    //设置中间显示的消息
    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    /**
     * Same rule as the negative button: set this before the dialog can be clicked, or onClick
     * meets a null listener.
     */
    public void setPositiveButton(int textId,DialogInterface.OnClickListener listener) {
        positiveButton.setText(this.getContext().getString(textId));
        this.positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener receives which as 0 for positive and 1 for negative, not the
        // DialogInterface button constants; dismiss runs after the listener, so the dialog is
        // still showing while it runs.
        switch (v.getId()) {
            case R.id.btn_positive:
                this.positiveListener.onClick(this,0);
                this.dismiss();
                break;
            case R.id.btn_negative:
                this.negativeListener.onClick(this,1);
                this.dismiss();
                break;
        }
    }

    @Override
    public void setTitle(int textId) {
        titleView.setText(this.getContext().getString(textId));
    }

    @Override
    public void setTitle(CharSequence string) {
        titleView.setText(string);
    }
}
