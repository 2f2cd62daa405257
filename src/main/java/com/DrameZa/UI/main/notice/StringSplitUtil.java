package com.DrameZa.UI.main.notice;

public final class StringSplitUtil
{
  // position 0 returns the first part, any other value the last part
  public static String splitPart(String text, String separator, int position)
  {
    String[] textArray;
    // separator is a regex. When it is absent, both positions return the whole text. Trailing
    // empty parts are dropped, so text ending in the separator yields the part before it.
    textArray = text.split(separator);
    if (position == 0)
      return textArray[0];
    else
      return textArray[textArray.length - 1];
  }
}
