package com.calvoza.otatool.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calvoza.otatool.R;
import com.calvoza.otatool.constant.Constant;

/**
 * The app's dialogs. Every method shows its dialog at once. A button with a null listener only
 * dismisses the dialog; a button always dismisses it after its listener has run.
 */
public class BaseDialog {

    /**
     * Shows a modal (not cancelable) loading dialog and returns it, so the caller can dismiss it.
     */
    public static ProgressDialog showLoadingDialog(Context context, String message) {
        return ProgressDialog.show(context, "", message);
    }

    /**
     * Asks a yes/no question. Only confirm runs the listener; cancel just dismisses.
     */
    public static void secondLevelHintDialog(Context context, String message, DialogInterface.OnClickListener confirmListener) {
        secondLevelHintDialog(context, message, null, confirmListener);
    }

    public static void secondLevelHintDialog(Context context, String message, DialogInterface.OnClickListener cancelListener,
                                             DialogInterface.OnClickListener confirmListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, cancelListener)
                .setPositiveButton(R.string.confirm, confirmListener)
                .show();
    }

    /**
     * A dialog with a single button labelled buttonText. An empty title shows no title.
     */
    public static void secondLevelHintDialog(Context context, String title, String message, String buttonText,
                                             DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    public static void secondLevelConfirmDialog(Context context, String title, String message, int positiveTextRes, int negativeTextRes,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveTextRes, positiveListener)
                .setNegativeButton(negativeTextRes, negativeListener)
                .show();
    }

    /**
     * Shown after the user chose "don't ask again". Confirm opens the app's system settings screen
     * with request code REQUEST_CODE_GO_APP_SETTING. The result goes to the activity's
     * onActivityResult.
     */
    public static void showPermissionsHintDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_permissions_hint)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, Constant.REQUEST_CODE_GO_APP_SETTING);
                })
                .show();
    }
}
