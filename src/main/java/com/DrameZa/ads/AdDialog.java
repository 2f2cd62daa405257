package com.DrameZa.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DrameZa.AppStrings;
import com.DrameZa.Activitys.Image.ImageViewActivity;
import com.DrameZa.control.GlobalBoradcastReceiver;
import com.JGViewer.R;

/**
 * Stand-in for the ad dialog that the time receiver opens every adCount minutes: no ad service is
 * built here, so it shows the thanks text and a close button, and no ad.
 */
public final class AdDialog extends Dialog implements View.OnClickListener {
	public AdDialog(Context context, GlobalBoradcastReceiver receiver, int orientationMode, ImageViewActivity activity) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(R.string.ADDialog_Text_Thanks);
		Button close = new Button(context);
		close.setText(AppStrings.closeLabel);
		close.setOnClickListener(this);
		layout.addView(text);
		layout.addView(close);
		setContentView(layout);
	}

	@Override
	public final void onClick(View v) {
		dismiss();
	}
}
