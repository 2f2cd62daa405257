/*
 * Dismisses a dialog when it is cancelled; ProgressDialogs attaches it.
 */
package com.DrameZa.dialog;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
   @Override
   public final void onCancel(DialogInterface dialog) {
      dialog.dismiss();
   }
}
