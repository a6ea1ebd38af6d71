/*
 * Keeps one static loading dialog with a spinner and a message line. Showing again from the same
 * context reuses the dialog and updates its text. Showing from a different context dismisses the
 * old dialog and builds a new one for the new context. Dismissal forgets both the dialog and the
 * context, so the next show creates a fresh dialog.
 */
package com.galtenex.touxiangba.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

/**
 * 全局唯一的“加载中”对话框：转圈加一行文字。
 */
public class DialogMaker {

    private static Dialog progressDialog;
    private static Context dialogContext;

    /** 显示加载框（已显示时换成新的文字和上下文），返回该对话框 */
    public static Dialog showProgressDialog(Context context, String message, boolean cancelable) {
        // Contexts are compared by identity, so the dialog always belongs to the window of the
        // latest caller.
        if (progressDialog != null && dialogContext != context) {
            dismissProgressDialog();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(context);
            dialogContext = context;
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.core_progress_dialog);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        ((TextView) progressDialog.findViewById(R.id.core_progress_message)).setText(message);
        // The dialog is not shown for a finishing activity, but it is still stored and returned.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    /** 显示不可取消的加载框 */
    public static Dialog showProgressDialog(Context context, String message) {
        return showProgressDialog(context, message, false);
    }

    /** 关闭加载框 */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            // Any exception from dismiss is ignored, and the references are cleared either way.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // 所属界面已销毁
            }
            progressDialog = null;
            dialogContext = null;
        }
    }
}
