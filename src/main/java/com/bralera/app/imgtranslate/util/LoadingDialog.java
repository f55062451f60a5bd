/*
 * Builds a title-less dialog that can't be cancelled, from the loading layout with the message
 * set. The caller shows and dismisses it, and the layout must contain loading_text.
 */
package com.bralera.app.imgtranslate.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.bralera.app.imgtranslate.R;

public class LoadingDialog {
    //创建加载中的对话框，由调用者决定何时显示
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        TextView text = dialog.findViewById(R.id.loading_text);
        text.setText(msg);
        dialog.setCancelable(false);
        return dialog;
    }
}
