/*
 * Creates a non-cancelable dialog with a message and two buttons from the dialog_agreement layout,
 * through build, and shows it. showDialog sets the button labels from string resources, while
 * showConfirmDialog sets the buttons' background drawables. Both return the shown dialog, and
 * nothing here dismisses it, so the caller's listeners must.
 */
package com.bralera.app.imgtranslate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralera.app.imgtranslate.R;

/**
 * 带一段说明和左右两个按钮的对话框：隐私政策、权限说明、确认和错误提示都用它。
 */
public class AgreementDialog {

    public static Dialog showDialog(Context context, String message, View.OnClickListener leftListener, int leftTextId,
                                    View.OnClickListener rightListener, int rightTextId) {
        // leftTextId and rightTextId are string resource IDs, applied through setText(int).
        Dialog dialog = build(context, message, leftListener, rightListener);
        ((Button) dialog.findViewById(R.id.dialog_left)).setText(leftTextId);
        ((Button) dialog.findViewById(R.id.dialog_right)).setText(rightTextId);
        dialog.show();
        return dialog;
    }

    //两个按钮用给定的背景图
    public static Dialog showConfirmDialog(Context context, String message, View.OnClickListener leftListener, int leftBackgroundId,
                                           View.OnClickListener rightListener, int rightBackgroundId) {
        Dialog dialog = build(context, message, leftListener, rightListener);
        dialog.findViewById(R.id.dialog_left).setBackgroundResource(leftBackgroundId);
        dialog.findViewById(R.id.dialog_right).setBackgroundResource(rightBackgroundId);
        dialog.show();
        return dialog;
    }

    private static Dialog build(Context context, String message, View.OnClickListener leftListener,
                                View.OnClickListener rightListener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_agreement);
        // Back and outside taps do not close the dialog, so the two button listeners are the only
        // way out.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        dialog.findViewById(R.id.dialog_left).setOnClickListener(leftListener);
        dialog.findViewById(R.id.dialog_right).setOnClickListener(rightListener);
        return dialog;
    }
}
