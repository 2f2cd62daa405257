/*
 * Turns the fetched page into a single code string and hands it to its ContentLoader.
 */
package com.DrameZa.UI.main.update;

import com.DrameZa.UI.main.notice.NoticeListener;
import com.DrameZa.UI.main.notice.StringSplitUtil;

final class ContentResultHandler implements NoticeListener {
   final ContentLoader owner;

   ContentResultHandler(ContentLoader owner) {
      this.owner = owner;
   }

   // cuts the content block out of the page, strips the markup and takes the text after the device's code marker
   @Override
   public final void onTextReceived(String text) {
      String afterStart = StringSplitUtil.splitPart(text, "&lt;내용&gt;", 1);
      String content = StringSplitUtil.splitPart(afterStart, "&lt;/내용&gt;", 0);
      // Paragraph ends become newlines before the tags are removed, so the code later ends at the
      // first line break.
      String withBreaks = content.replaceAll("</p>", "</p>\n");
      String tagPattern = "<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>";
      String withoutTags = withBreaks.replaceAll(tagPattern, "");
      // Removes any tag-like pieces the first pattern left, taking the shortest match up to the
      // next '>'.
      String stripped = withoutTags.replaceAll("(<|<\\/).*?>", "");
      String plain = stripped.replaceAll("&nbsp;", " ");

      String marker;
      if(this.owner.tablet) {
         marker = "tablet_code:";
      } else {
         marker = "phone_code:";
      }

      // Taking the last part means the last marker wins, and without any marker the whole text is
      // one part. For example, "phone_code:1.2.3\nnotes" gives the part "1.2.3\nnotes", and the
      // first-line cut below leaves "1.2.3".
      String[] parts = plain.split(marker);
      String code = parts[parts.length - 1];
      if(code.contains("\n")) {
         code = StringSplitUtil.splitPart(code, "\n", 0);
      }

      this.owner.deliver(code);
   }
}
