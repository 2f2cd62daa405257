/*
 * Keeps only the visible help tab's images loaded. Selecting Help1 clears the five Help2 images
 * and restores the first four, and selecting Help2 does the reverse. Other tab ids do nothing.
 */
package com.DrameZa.Dialog.CustomDialog;

import android.widget.ImageView;
import android.widget.TabHost;

import com.JGViewer.R;

final class HelpTabListener implements TabHost.OnTabChangeListener
{
	final HowToUseDialog dialog;
	HelpTabListener(HowToUseDialog dialog)
	{
		this.dialog=dialog;
	}
	@Override
	public final void onTabChanged(String tabId) {
		// These ids must match the tags given to newTabSpec. The range in showHelpImages(0, 4) is
		// half-open, so indices 0 to 3 are restored.
		if(tabId.equals("Help1"))
		{
			dialog.clearHelpImages();
			dialog.showHelpImages(0, 4);
		}
		else if(tabId.equals("Help2"))
		{
			// Switching to Help2 clears the application icon and three help images of Help1 and
			// puts back its own five.
			ImageView helpView1=(ImageView)dialog.findViewById(R.id.Main_ApplicationIcon);
			ImageView helpView2=(ImageView)dialog.findViewById(R.id.imageView2);
			ImageView helpView3=(ImageView)dialog.findViewById(R.id.imageView3);
			ImageView helpView4=(ImageView)dialog.findViewById(R.id.imageView4);
			helpView1.setImageDrawable(null);			
			helpView2.setImageDrawable(null);			
			helpView3.setImageDrawable(null);			
			helpView4.setImageDrawable(null);			
			dialog.showHelpImages(4, 9);
		}
	}
}
