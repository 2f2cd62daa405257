package com.DrameZa;

import com.JGViewer.R;

/** Drawable ids of the five list icons that IconCache loads, held like ResourceIds. */
public final class IconIds {
    public static final int leftIconId = R.drawable.icon_left;
    public static final int rightIconId = R.drawable.icon_right;
    public static final int centerIconId = R.drawable.icon_center;
    public static final int emptyIconId = R.drawable.icon_empty;
    public static final int errorIconId = R.drawable.icon_error;
}
