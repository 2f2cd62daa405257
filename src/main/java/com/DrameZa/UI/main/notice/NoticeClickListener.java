/*
 * Handles the notice dialog's OK button. It saves show state 1 when the checkbox is ticked and 0
 * otherwise, then dismisses the dialog either way.
 */
package com.DrameZa.UI.main.notice;

import android.view.View;
import android.widget.CheckBox;

import com.DrameZa.AppIds;

final class NoticeClickListener implements android.view.View.OnClickListener {
    final NoticeDialog dialog;

    NoticeClickListener(NoticeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void onClick(View v) {

        CheckBox checkbox = (CheckBox)dialog.findViewById(AppIds.noticeCheckBox);
        if (checkbox.isChecked()) {
            dialog.saveShowState(1);
            dialog.dismiss();
        }
        else {
            dialog.saveShowState(0);
            dialog.dismiss();
        }

    }
}
