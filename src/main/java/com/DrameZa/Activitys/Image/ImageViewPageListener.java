package com.DrameZa.Activitys.Image;

import com.DrameZa.Activitys.Image.pagejump.OnPageSelectedListener;

/**
 * Page selection handler. Opens the page chosen by the user.
 */
final class ImageViewPageListener implements OnPageSelectedListener
{
    /** A reference to the owning <code>ImageViewActivity</code> instance. */
    final ImageViewActivity activity;

    /** 
     * Creates a new instance of the page selection handler.
     * @param caller A reference to the owning <code>ImageViewActivity</code> instance.
     */
    ImageViewPageListener(ImageViewActivity caller)
    {
        activity = caller;
    }

    /**
     * Opens the image at the selected position.
     * @param page The selected index.
     */
    @Override
    public final void selectPage(int page)
    {
		// No range check is done here, and the index is passed through as given.
		activity.openImageAt(page);
    }
}
