package com.DrameZa.Activitys.Image;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Settings window's behavioral handler. Reacts to user closing the window without saving.
 */
final class ImageOptionCloseListener implements View.OnClickListener
{
    /** A reference to the owning <code>ImageOption</code> instance. */
    final ImageOption option;

    /** 
     * Creates a new instance of the behavioral handler.
     * @param caller A reference to the owning <code>ImageOption</code> instance.
     */
    ImageOptionCloseListener(ImageOption caller)
    {
        option = caller;
    }

    /**
     * Closes the window as user clicks the button.
     */
    @Override
    public final void onClick(View arg0)
    {
        // Returns RESULT_OK with the launching intent, as saving does, so the caller cannot tell
        // the two apart by result code.
        Intent iv = option.getIntent();
        option.setResult(Activity.RESULT_OK, iv);
        option.finish();
    }
}
