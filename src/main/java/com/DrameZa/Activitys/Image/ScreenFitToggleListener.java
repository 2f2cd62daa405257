package com.DrameZa.Activitys.Image;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.JGViewer.R;

/**
 * A simple widget behavioral handler. Toggles visibility of a certain widget depending on host state.
 */
final class ScreenFitToggleListener implements CompoundButton.OnCheckedChangeListener
{
    /** A reference to the owning <code>ImageOption</code> instance. */
    final ImageOption option;

    /**
     * Creates a new instance of the behavioral handler.
     * @param caller A reference to the owning <code>ImageOption</code> instance.
     */
    ScreenFitToggleListener(ImageOption caller)
    {
        option = caller;
    }

    /**
     * Performs the state change when user checks and unchecks the toggle button.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Looked up on every change, so the layout must be in the activity's content view.
        LinearLayout els = (LinearLayout) option.findViewById(R.id.ImageOption_ScreenFit_LinearLayout);
        // GONE removes the section from layout, so it takes no space while unchecked.
        if (isChecked) {
            els.setVisibility(View.VISIBLE);
        } else
            els.setVisibility(View.GONE);
    }
}
