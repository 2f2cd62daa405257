/*
 * Runs FileDialog.onUnzipFinished when code 100 arrives, as NotifyThread sends. Every message,
 * including other codes, is then passed to the base handler.
 */
package com.DrameZa.Activitys.FileSelect;

import android.os.Handler;
import android.os.Message;

final class UnzipDoneHandler extends Handler {
    final FileDialog dialog;

    UnzipDoneHandler(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                FileDialog.onUnzipFinished(this.dialog);
                break;
        }
        super.handleMessage(msg);
    }
}
