package com.DrameZa.UI.main.notice;

final class NoticeTextListener implements NoticeListener {
    final NoticeController controller;

    NoticeTextListener(NoticeController controller) {
        super();
        this.controller = controller;
    }

    /**
     * Keeps the text after the start marker and before the end marker. It turns </p> into a #n
     * line mark, strips tags and replaces &nbsp;. It then posts message 0 so the dialog is built
     * on the handler's thread, not the fetch thread.
     */
    public final void onTextReceived(String text) {
        if (text != null) {
            String newString;
            newString = StringSplitUtil.splitPart(text, "&lt;본문시작&gt;", 1);
            newString = StringSplitUtil.splitPart(newString, "&lt;본문끝&gt;", 0);
            // #n survives tag stripping, and NoticeDialog turns it back into a newline.
            newString = newString.replaceAll("</p>", "</p>#n");
            newString = newString.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", ""); // 웹폼
                                                                                                     // 제거
                                                                                                     // 코드
            newString = newString.replaceAll("(<|<\\/).*?>", "");
            newString = newString.replaceAll("&nbsp;", " ");
            controller.content = newString;
            controller.handler.sendEmptyMessage(0);
        }
    }
}
