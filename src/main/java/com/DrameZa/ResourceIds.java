/*
 * Holds three int constants: two fixed numbers and the notice dialog layout id.
 */
package com.DrameZa;

public final class ResourceIds {
    public static final int firstResId = 2130903046;
    public static final int secondResId = 2130903056;
    public static final int noticeDialogLayout = com.JGViewer.R.layout.layout_notice;
}
