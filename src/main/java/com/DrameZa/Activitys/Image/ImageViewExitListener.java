package com.DrameZa.Activitys.Image;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Exit dialog's behavioral handler.
 */
final class ImageViewExitListener implements DialogInterface.OnClickListener
{
	/** A reference to the owning <code>ImageViewActivity</code> instance. */
    final ImageViewActivity activity;

    /** 
     * Creates a new instance of the handler.
     * @param caller A reference to the owning <code>ImageViewActivity</code> instance.
     */
    ImageViewExitListener(ImageViewActivity caller)
    {
        activity = caller;
    }

    /** Reacts to a choice in the dialog. */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
		ImageViewActivity.clearTempDeleting(activity);
		
		// Destroyed before either branch below runs.
		activity.adBanner.destroy();
		// The archive branch does not call finish(), so the activity stays open while the temp
		// delete runs, unless the first page failed (below).
		if (activity.isArchiveFile() ) {
			activity.showDeleteProgress();
			activity.startTempDelete();
			Intent intent = new Intent();
			intent.putExtra("exit", true);
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("exit", true);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}

		// Runs after the result is set, since finish() hands back the result as it stands; archive
		// cleanup has started above.
		if (activity.lastError == -1)
			activity.finish();
    }
}
