package com.DrameZa.Dialog.CustomDialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;

import com.JGViewer.R;

import java.util.HashMap;

public class HowToUseDialog extends Activity 
{
	private TabHost.OnTabChangeListener tabChangeListener;
	private TabHost tabHost;
	/** The help images of tab Help1 (first four) and Help2 (last five), as the layout sets them. */
	private static final int[] HELP_VIEWS = { R.id.Main_ApplicationIcon, R.id.imageView2, R.id.imageView3,
		R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9 };
	private static final int[] HELP_IMAGES = { R.drawable.icon_center, R.drawable.help_1, R.drawable.help_2,
		R.drawable.help_3, R.drawable.help_4, R.drawable.help_5, R.drawable.help_6, R.drawable.help_7, R.drawable.help_8 };

	/**
	 * Puts back the images HELP_VIEWS[from..to) that switching to the other tab cleared.
	 */
	final void showHelpImages(int from, int to)
	{
		for(int i=from;i<to;i++)
			((ImageView)findViewById(HELP_VIEWS[i])).setImageResource(HELP_IMAGES[i]);
	}
    
	/**
	 * Drops the drawables of the five help images. Runs whenever tab Help1 is selected.
	 */
	final void clearHelpImages()
	{
		ImageView helpView1=(ImageView)findViewById(R.id.imageView5);
		ImageView helpView2=(ImageView)findViewById(R.id.imageView6);
		ImageView helpView3=(ImageView)findViewById(R.id.imageView7);
		ImageView helpView4=(ImageView)findViewById(R.id.imageView8);
		ImageView helpView5=(ImageView)findViewById(R.id.imageView9);
		helpView1.setImageDrawable(null);
		helpView2.setImageDrawable(null);
		helpView3.setImageDrawable(null);
		helpView4.setImageDrawable(null);
		helpView5.setImageDrawable(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.layout_howtouse);
		} catch (Exception e) {
			// Without its layout there are no views to set up, so the help screen closes.
			finish();
			return;
		}
		this.setTitle(getString(R.string.Main_Usage_Text));
		tabChangeListener=new HelpTabListener(this);		
		tabHost=(TabHost)findViewById(R.id.HowToUse_TabHost);
		tabHost.setup();
		TabHost.TabSpec spec=tabHost.newTabSpec("Help1");
		spec.setIndicator("1");
		spec.setContent(R.id.Help1);
		tabHost.addTab(spec);
		tabHost.setOnTabChangedListener(tabChangeListener);		
		spec=tabHost.newTabSpec("Help2");
		spec.setIndicator("2");
		spec.setContent(R.id.Help2);
		tabHost.addTab(spec);	
		tabHost.setCurrentTab(0);
		int i;
		// 2 matches the two tabs added above; the indicator height is in pixels.
		for(i=0;i<2;i++)
		{		
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 45;			
		}
		
		// Restores the tab saved by onRetainNonConfigurationInstance across a configuration
		// change; null on a fresh start.
		HashMap hm=(HashMap) getLastNonConfigurationInstance();
		int currenttab=0;
		if(hm!=null)
		{
			currenttab=(Integer)hm.get("CurrentTab");					
			tabHost.setCurrentTab(currenttab);
		}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		HashMap state=new HashMap();
		// This key must match the one read in onCreate.
		state.put("CurrentTab", tabHost.getCurrentTab());
		return state;
	}
}
