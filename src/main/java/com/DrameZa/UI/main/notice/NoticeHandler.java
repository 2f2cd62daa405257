/*
 * Runs notice steps on the thread that created the handler. Message 1 starts a fetch. Any other
 * message checks the network, takes the number after the last version marker in the fetched
 * content, and shows a NoticeDialog unless checkVersion reports that this version is already
 * stored with flag 1.
 */
package com.DrameZa.UI.main.notice;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.DrameZa.AppStrings;
import com.DrameZa.UI.main.network.NetworkUtils;
import com.DrameZa.file.FileNames;

final class NoticeHandler extends Handler {
    final NoticeController controller;

    NoticeHandler(NoticeController controller) {
        super();
        this.controller = controller;
    }

    public final void handleMessage(Message msg) {

        if (msg.what == 1) {
            controller.startFetch();
        }
        else {
            String content = controller.content;
            String dbPath = controller.dbPath;
            
            if (!NetworkUtils.isNetworkAvailable(controller.context)) {
                Toast.makeText(controller.context, AppStrings.networkUnavailable, Toast.LENGTH_LONG).show();
            }
            else {
                if (content != null && dbPath != null) {
                    String[] fullText = content.split("num : ");
                    String versionString = fullText[fullText.length - 1].trim();
                    versionString = FileNames.extractNumber(versionString);
                    // An empty extracted number means no dialog is shown. Content without the
                    // marker is searched whole, because split then yields a single part.
                    if (versionString.length() > 0 && versionString != null) {
                        int version = Integer.parseInt(versionString);
                        if (!controller.checkVersion(version, dbPath)) {
                            NoticeDialog dialog = new NoticeDialog(controller.context, content, Integer.toString(controller.version),
                                    controller.dbPath, controller.shown);
                                                    dialog.show();
                            }
                        }
                    }
                }
            }
    } 
}
