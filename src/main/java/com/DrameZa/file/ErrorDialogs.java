/*
 * Shows a simple alert titled Error with either the generic error text or the warning text and a
 * close button.
 */
package com.DrameZa.file;

import android.app.AlertDialog;
import android.content.Context;

import com.DrameZa.AppStrings;

public final class ErrorDialogs {
   private static void showErrorDialog(Context context, int messageId) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle("Error");
      builder.setMessage(messageId);
      // With a null listener, the button only closes the dialog.
      builder.setNegativeButton(AppStrings.closeLabel, null);
      builder.show();
   }

   public static void showGenericError(Context context) {
      showErrorDialog(context, AppStrings.errorMessage);
   }

   public static void showWarning(Context context) {
      showErrorDialog(context, AppStrings.warningMessage);
   }
}
