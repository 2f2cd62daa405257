/*
 * Shows the notice text with a checkbox and an OK button, and writes the user's choice back to the
 * notice table. The content is split on the version marker. The part before it becomes the
 * message, with #n marks turned into line breaks, and the last part holds the new version text.
 */
package com.DrameZa.UI.main.notice;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.DrameZa.AppIds;
import com.DrameZa.AppStrings;
import com.DrameZa.ResourceIds;
import com.DrameZa.file.FileNames;

public final class NoticeDialog extends Dialog {

    private String version;
    private String versionText;
    private String dbPath;
    private String message;
    public NoticeDialog(android.content.Context context, String content, String version, String dbPath, boolean isShown) {

        super(context);
        setTitle(AppStrings.noticeTitle);
        setContentView(ResourceIds.noticeDialogLayout);
        this.version = version;
        this.dbPath = dbPath;
        String[] listArray = content.split("num : ");
        versionText = listArray[listArray.length - 1];
        message = listArray[0];
        TextView noticeTextView = (TextView)findViewById(AppIds.noticeTextView);
        Button okBtn = (Button)findViewById(AppIds.noticeOkButton);
        CheckBox checkbox = (CheckBox)findViewById(AppIds.noticeCheckBox);
        // The checkbox starts from the stored show flag that the controller read in checkVersion.
        checkbox.setChecked(isShown);
        okBtn.setOnClickListener(new NoticeClickListener(this));
        noticeTextView.setText(message.replaceAll("#n", "\n"));
    }
    // 0-창띄움, 1-창안띄움
    final void saveShowState(int state) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            String strVersion = FileNames.extractNumber(versionText.trim());
            int intVersion = Integer.parseInt(strVersion);
            int prevVersion = Integer.parseInt(this.version);

            // The row still holding the previously stored version is rewritten with the new
            // version and state. For example, stored 4 and a version text of 5 turn row 4 into 5.
            // Any parse or SQL error is dropped and nothing changes.
            String query = String.format("UPDATE Notification SET NotificationVersion='%d', IsShow='%d' WHERE NotificationVersion='%d'", intVersion, state, prevVersion);
            db.execSQL(query);
        }
        catch (Exception e) {
        }
        finally {
            db.close();
        }
    }

    
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

}
