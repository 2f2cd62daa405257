/*
 * Loads a banner ad into the dialog's ad view when a message with code 100 arrives. Any other code
 * is ignored.
 */
package com.DrameZa.Activitys.FileSelect;

import android.os.Handler;
import android.os.Message;

import com.JGViewer.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

final class AdLoadHandler extends Handler {
    final FileDialog dialog;

    AdLoadHandler(FileDialog fd) {
        this.dialog = fd;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 100) {
            ((AdView) this.dialog.findViewById(R.id.FileDialog_adView)).loadAd(new AdRequest.Builder().build());
        }
    }
}
