/*
 * A Thread that creates its own ComicLoader and exposes it through getLoader.
 */
package com.DrameZa.file;

public final class LoaderThread extends Thread {
   ComicLoader loader = new ComicLoader();

   public LoaderThread(Runnable runnable, String name) {
      super(runnable, name);
   }

   public final ComicLoader getLoader() {
      return this.loader;
   }
}
