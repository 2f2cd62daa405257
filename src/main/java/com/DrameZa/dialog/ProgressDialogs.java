/*
 * Builds a loading ProgressDialog whose Cancel button reports to the caller's listener.
 */
package com.DrameZa.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.DrameZa.AppStrings;

public final class ProgressDialogs {
   public static ProgressDialog createLoadingDialog(Context context, DialogInterface.OnClickListener listener) {
      ProgressDialog dialog = new ProgressDialog(context);
      dialog.setTitle("Loading..");
      dialog.setMessage(context.getString(AppStrings.loadingMessage));
      // The negative button's click goes to the caller's listener.
      dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(AppStrings.cancelLabel), listener);
      // The back key can no longer cancel the dialog, so the cancel listener runs only when
      // cancel() is called explicitly.
      dialog.setCancelable(false);
      dialog.setOnCancelListener(new DismissOnCancelListener());
      return dialog;
   }
}
