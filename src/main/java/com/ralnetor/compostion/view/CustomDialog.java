/*
 * Shows a confirm/cancel prompt whose whole body comes from one inflated layout. The constructor
 * inflates the layout and looks up the title, icon, spacer, message and the two buttons, and
 * onCreate installs that tree as the content. Because the views exist from construction, the text,
 * colour and visibility setters can be called before show(). Button clicks go to the two optional
 * listener interfaces, and only the cancel side closes the dialog by itself.
 */
package com.ralnetor.compostion.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetor.compostion.R;

/**
 * 通用提示dialog
 */
public class CustomDialog extends AlertDialog {

    public Context mContext;
    private TextView textTitle;
    public TextView messageContainer;
    private String title, message;
    private String btn_ok, btn_cancel;
    public Button positiveButton, negativeButton;
    private onPositiveClickListener positiveClickListener;
    private onNegativeClickListener negativeClickListener;
    private View rootView;
    private View spacer;
    public ImageView iconView;

    /**
     * Uses the dialog_with_alpha style as the theme and otherwise builds the same view tree as the
     * two-argument constructor.
     */
    public CustomDialog(Context context) {
        this(context, R.style.dialog_with_alpha);
        mContext = context;
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // Inflated with a null parent and attached later in onCreate. Every view field below must
        // be found here, because each setter dereferences them without a check.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog, null);
        textTitle = (TextView) rootView.findViewById(R.id.custom_title);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        spacer = rootView.findViewById(R.id.spacer);
        messageContainer = (TextView) rootView.findViewById(R.id.custom_message);
        positiveButton = (Button) rootView.findViewById(R.id.custom_btn_ok);
        negativeButton = (Button) rootView.findViewById(R.id.custom_btn_cancel);
        // The confirm button only forwards the click to the listener and never dismisses. A
        // listener that wants the dialog closed must call dismiss() itself, and with no listener a
        // click does nothing.
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onPositiveClick();
                }
            }
        });
        // Cancel closes the dialog if it is showing and then notifies the listener, so the
        // callback runs after the dismiss. With no listener set, the click only closes the dialog.
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing())
                    dismiss();
                if (negativeClickListener != null)
                    negativeClickListener.onNegativeClick();
            }
        });

        if (!TextUtils.isEmpty(title))
            textTitle.setText(title);
        if (!TextUtils.isEmpty(message))
            messageContainer.setText(message);
    }

    /**
     * Takes a resolved colour value such as 0xFFFF0000, not a resource id.
     */
    public void setTittleColor(int color) {
        textTitle.setTextColor(color);
    }

    public void setPositiveColor(int color) {
        positiveButton.setTextColor(color);
    }

    /**
     * Takes a string resource id. setOKText is the String form, and it skips empty text.
     */
    public void setPositiveText(int resid) {
        positiveButton.setText(resid);
    }

    public void setNegativeText(int resid) {
        negativeButton.setText(resid);
    }

    public void setNegativeColor(int color) {
        negativeButton.setTextColor(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so this layout replaces the content AlertDialog would set
        // up. It runs on the first show().
        setContentView(rootView);
    }

    public onPositiveClickListener getPositiveClickListener() {
        return positiveClickListener;
    }

    /**
     * 确定按钮
     */
    public void setPositiveClickListener(onPositiveClickListener positiveClickListener) {
        // The click handler reads this field on every click, so a replaced listener takes effect
        // on the next click.
        this.positiveClickListener = positiveClickListener;
    }

    public onNegativeClickListener getNegativeClickListener() {
        return negativeClickListener;
    }

    /**
     * 取消按钮
     */
    public void setNegativeClickListener(onNegativeClickListener negativeClickListener) {
        // May be null, in which case a cancel click only dismisses.
        this.negativeClickListener = negativeClickListener;
    }

    /**
     * 点击确定
     */
    public interface onPositiveClickListener {
        void onPositiveClick();
    }

    /**
     * 点击取消
     */
    public interface onNegativeClickListener {
        void onNegativeClick();
    }

    /**
     * 设置标题是否显示
     *
     * @param vis
     */
    public void setTitleVisible(boolean vis) {
        // Only toggles visibility. setDialogTitle also makes the title visible again when it is
        // given non-empty text.
        if (textTitle != null)
            textTitle.setVisibility(vis ? View.VISIBLE : View.GONE);
    }

    /**
     * 只有确定按钮
     */
    public void setSimple() {
        // Hides the spacer together with the cancel button so the confirm button stands alone.
        // setCancelVisibility(false) hides only the button and leaves the spacer.
        spacer.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * 设置message
     *
     * @param message
     */
    public void setMessage(String message) {
        // Null or empty text is ignored, so the previous message stays on screen instead of being
        // cleared.
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
            messageContainer.setText(message);
        }
    }

    /**
     * 设置message
     *
     * @param resid
     */
    public void setMessage(int resid) {
        // Resolves the id with the dialog's context and then applies the same empty check.
        setMessage(mContext.getString(resid));
    }

    /**
     * message字体大小
     *
     * @param size
     */
    public void setMessageTextSize(float size) {
        messageContainer.setTextSize(size);
    }

    /**
     * message字体颜色
     *
     * @param colorResId
     */
    public void setMessageTextColor(int colorResId) {
        // Expects a colour resource id, resolved through the context's resources. The title and
        // button colour setters take an already resolved colour value instead.
        messageContainer.setTextColor(mContext.getResources().getColor(colorResId));
    }

    /**
     * 主标题
     *
     * @param resid
     */
    public void setDialogTitle(int resid) {
        setDialogTitle(mContext.getString(resid));
    }

    /**
     * 主标题
     *
     * @param msg
     */
    public void setDialogTitle(String msg) {
        // Null or empty text hides the title view instead of showing a blank line. The last
        // non-empty title stays stored in the field.
        if (!TextUtils.isEmpty(msg)) {
            this.title = msg;
            textTitle.setText(msg);
            textTitle.setVisibility(View.VISIBLE);
        } else {
            textTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 按钮1的text
     *
     * @param msg
     */
    public void setOKText(String msg) {
        // Empty text is ignored and the button keeps its current label.
        if (!TextUtils.isEmpty(msg)) {
            this.btn_ok = msg;
            positiveButton.setText(msg);
        }
    }

    /**
     * 按钮2的内容
     *
     * @param msg
     */
    public void setCancelText(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            this.btn_cancel = msg;
            negativeButton.setText(msg);
        }
    }

    /**
     * Unlike setSimple, this leaves the spacer visible.
     */
    public void setCancelVisibility(boolean isShow) {
        if (negativeButton != null) {
            negativeButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
