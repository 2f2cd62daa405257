/*
 * Callback that receives the full downloaded text of a notice fetch.
 */
package com.DrameZa.UI.main.notice;

public interface NoticeListener {
    public void onTextReceived(String text);
}
