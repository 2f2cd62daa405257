/*
 * Thrown by ComicLoader.startLoad when a load stops or fails.
 */
package com.DrameZa.file;

public final class LoadCancelledException extends Exception {
   @Override
   public final String getMessage() {
      return super.getMessage();
   }
}
