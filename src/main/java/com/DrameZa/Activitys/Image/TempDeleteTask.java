package com.DrameZa.Activitys.Image;

import com.DrameZa.Activitys.Image.helpers.ImageFileUtils;

import java.io.File;

/**
 * A background task that either clears the temporary folder but for the extracted pages, or
 * deletes the temporary folder.
 */
final class TempDeleteTask implements Runnable
{
	/** A reference to the owning <code>ImageViewActivity</code> instance. */
	final ImageViewActivity activity;

	/** Result of the background operation. */
	boolean loaded;
	
	/** Whether the reading position has already been saved. */
	private boolean positionSaved;
	
	/**
	 * Creates a new instance of the task.
	 * @param caller A reference to the owning <code>ImageViewActivity</code> instance.
	 */
	TempDeleteTask(ImageViewActivity caller)
	{
		activity = caller;
		loaded = false;
		positionSaved = false;
	}
	
	/**
	 * Deletes the temporary folder, reporting progress to the delete dialog.
	 * @return the result of the deletion
	 */
    private synchronized boolean deleteTempFolder()
    {

        File temp = new File(activity.tempFolder);
        ImageFileUtils utils = new ImageFileUtils();
        return utils.deleteDirectory(temp, activity.deleteProgress);
    }

	/** Runs the task. */
	@Override
	public final void run()
	{
		// The reading position is saved at most once per instance, and only on a run where no temp
		// delete is in progress.
		if (!activity.tempDeleting && !positionSaved)
		{
			activity.saveReadingPosition();
			positionSaved = true;
		}
		
		// While tempDeleting is set, the temp folder is cleared but for the extracted pages.
		// Otherwise the temp folder is deleted.
		if (activity.tempDeleting)
			loaded = activity.clearTempKeepingPages();
		else
			loaded = deleteTempFolder();

		// The operation has ended here, whatever it returned, so the loop ends on its first pass
		// rather than waiting on a result that no one changes.
		while (true)
		{
			if (activity.tempDeleting)
			{
				activity.deleteProgress.dismiss();
				ImageViewActivity.clearTempDeleting(activity);
				loaded = false;
				break;
			}
			else
			{
				// After the temp folder delete, the dialog is dismissed and the activity
				// finishes.
				activity.deleteProgress.dismiss();
				activity.finish();
				break;
			}
		}
		ImageViewActivity.clearTempDeleting(activity);
	}
}
