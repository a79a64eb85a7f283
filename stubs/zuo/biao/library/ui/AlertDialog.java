/*
 * Builds a platform confirm dialog whose 确定 button, and 取消 button when asked for, report the
 * request code and the button pressed to the listener.
 */
package zuo.biao.library.ui;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for ZBLibrary's AlertDialog (no registry serves it): a confirm dialog that hands its
 * answer and request code to the listener. Built on the platform's AlertDialog.
 */
public class AlertDialog {

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    private final android.app.AlertDialog dialog;

    public AlertDialog(Context context, String title, String message, boolean showNegativeButton,
                       final int requestCode, final OnDialogButtonClickListener listener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogButtonClick(requestCode, true);
                    }
                });
        if (showNegativeButton) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onDialogButtonClick(requestCode, false);
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
