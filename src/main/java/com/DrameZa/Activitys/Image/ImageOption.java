/*
 * Opens an options screen preset from intent extras, where orientation, image fit, reading
 * direction, screen-always-on and screen-fit mode each check their matching control. The confirm
 * and cancel buttons get ImageOptionSaveListener and ImageOptionCloseListener, each given this
 * activity.
 */
package com.DrameZa.Activitys.Image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.DrameZa.helper.ActivityHelper;
import com.JGViewer.R;
import com.google.analytics.tracking.android.EasyTracker;

public class ImageOption extends Activity {
	/**
	 * Built when the activity object is constructed, before onCreate, and bound to this activity.
	 */
	View.OnClickListener confirmListener = new ImageOptionSaveListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imageoption);
		Intent intent = getIntent();

		// Each view is looked up in the layout set just above, so these ids must exist in
		// layout_imageoption.
		RadioButton LandScape = (RadioButton) findViewById(R.id.LandScape);
		RadioButton Portrait = (RadioButton) findViewById(R.id.Portrait);
		RadioButton WidthFit = (RadioButton) findViewById(R.id.WidthFit);
		RadioButton HeightFit = (RadioButton) findViewById(R.id.HeightFit);
		RadioButton WidthHalfFit = (RadioButton) findViewById(R.id.WidthHalfFit);
		RadioButton SeeAll = (RadioButton) findViewById(R.id.SeeAll);
		RadioButton LeftToRight = (RadioButton) findViewById(R.id.LeftToRight);
		RadioButton RightToLeft = (RadioButton) findViewById(R.id.RightToLeft);
		CheckBox DisplayAlwaysOn = (CheckBox) findViewById(R.id.DisplayAlwaysOn);

		// The "view" and "ImageFit" extras must be present. Comparing against a null string throws,
		// and nothing here catches it. "ScreenFit" may be null when no ScreenFit row was read.
		String viewString = intent.getStringExtra("view");
		String imageFitString = intent.getStringExtra("ImageFit");
		// Both booleans default to false when the extra is missing, which selects RightToLeft and
		// leaves the always-on box unchecked.
		boolean leftToRight = intent.getBooleanExtra("leftToRight", false);
		boolean displayAlwaysOn = intent.getBooleanExtra("DisplayAlwaysOn", false);

		// Matching is exact and case-sensitive, so any value other than "LandScape" checks
		// Portrait.
		if (viewString.compareTo("LandScape") == 0) {
			LandScape.setChecked(true);
		} else {
			Portrait.setChecked(true);
		}

		// "widthFit", "heightFit" and "SeeAll" map to their buttons, and any other value checks
		// WidthHalfFit.
		if (imageFitString.compareTo("widthFit") == 0) {
			WidthFit.setChecked(true);
		} else if (imageFitString.compareTo("heightFit") == 0) {
			HeightFit.setChecked(true);
		} else if (imageFitString.compareTo("SeeAll") == 0) {
			// The screen-fit panel is shown at once when the activity opens in SeeAll mode.
			SeeAll.setChecked(true);

			((LinearLayout) findViewById(R.id.ImageOption_ScreenFit_LinearLayout)).setVisibility(View.VISIBLE);

		} else {
			WidthHalfFit.setChecked(true);
		}
		// ScreenFit설정하도록..
		// Attached whatever the opening mode, so choosing SeeAll later shows the panel.
		SeeAll.setOnCheckedChangeListener(new ScreenFitToggleListener(this));

		if (leftToRight) {
			LeftToRight.setChecked(true);
		} else {
			RightToLeft.setChecked(true);
		}

		if (displayAlwaysOn) {
			DisplayAlwaysOn.setChecked(true);
		} else {
			DisplayAlwaysOn.setChecked(false);
		}

		String mode = intent.getStringExtra("ScreenFit");

		RadioButton screenFitRadio1 = (RadioButton) findViewById(R.id.ImageOption_Screen_Fit_SwypeType_RadioButton);
		RadioButton screenFitRadio2 = (RadioButton) findViewById(R.id.ImageOption_Screen_Fit_TouchType_RadioButton);
		RadioButton screenFitRadio3 = (RadioButton) findViewById(R.id.ImageOption_Screen_Fit_Both_RadioButton);

		// equals is called on the literal, so a null mode matches nothing, and then this code
		// checks none of the three buttons.
		if ("swype".equals(mode))
			screenFitRadio1.setChecked(true);
		else if ("touch".equals(mode))
			screenFitRadio2.setChecked(true);
		else if ("both".equals(mode))
			screenFitRadio3.setChecked(true);
		Button confirm = (Button) findViewById(R.id.confirm);
		Button cancel = (Button) findViewById(R.id.cancel);

		// onCreate makes a new cancel listener each time, while confirm reuses the field built at
		// construction.
		ImageOptionCloseListener cancelListener = new ImageOptionCloseListener(this);
		cancel.setOnClickListener(cancelListener);
		confirm.setOnClickListener(this.confirmListener);
	}

	@Override
	protected void onStart() {
		ActivityHelper.onActivityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
