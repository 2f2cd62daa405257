package com.DrameZa.Activitys.Image;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Image list's behavioral handler. Returns the selected position to the caller.
 */
final class ImageListItemClickListener implements AdapterView.OnItemClickListener
{
    /** A reference to the owning <code>ImageListView</code> instance. */
    final ImageListView activity;

    /**
     * Creates a new instance of the behavioral handler.
     * @param caller A reference to the owning <code>ImageListView</code> instance.
     */
    ImageListItemClickListener(ImageListView caller)
    {
        activity = caller;
    }

    /**
     * Returns the tapped index as a decimal string under "pos", so the caller must parse it back
     * to an int.
     */
    @Override
    public final void onItemClick(AdapterView arg0, View arg1, int index, long id) {
        Intent myIntent = new Intent();
        myIntent.putExtra("pos", Integer.toString(index));
        activity.setResult(Activity.RESULT_OK, myIntent);
        activity.finish();
    }
}
