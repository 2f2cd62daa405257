/*
 * Lists the images under a path and checks that a page opens. startLoad creates a loader through
 * LoaderHolder, lists the images, orders them with FileTree in mode 0, tries the first candidates
 * with loadPage, calls the ListLoadCallback and keeps the list for getResults. On failure it
 * dismisses the dialog, sends message 100 to the handler and throws LoadCancelledException. The
 * cancelled flag is checked between these steps.
 */
package com.DrameZa.file;

import android.app.Dialog;
import android.os.Handler;

import com.DrameZa.control.loader.LoaderHolder;
import com.DrameZa.data.filesort.FileTree;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

public final class ComicLoader {
   /**
    * Once set, this flag is never reset, so a cancelled loader stays cancelled.
    */
   private boolean cancelled = false;
   private FileTree fileTree;
   private String path;
   private ArrayList results;
   private LoaderHolder resolver = new LoaderHolder();

   // tries the first three candidates; 0 when one of them loads, -1 otherwise or when cancelled
   private int tryCandidates(String path, String outputDir, ArrayList candidates) {
      String page = null;

      // With five candidates only indexes 0, 1 and 2 are tried; with two candidates, only 0 and 1.
      for(int index = 0; index < 3 && index < candidates.size(); ++index) {
         if(this.cancelled) {
            return -1;
         }

         page = this.resolver.loadPage(path, outputDir, (String)candidates.get(index), index);
         if(page != null) {
            break;
         }
      }

      return page == null ? -1 : 0;
   }

   public final void cancel() {
      this.cancelled = true;
      if(this.resolver != null) {
         this.resolver.cancel();
      }

      if(this.fileTree != null) {
         this.fileTree.cancelled = true;
         // cancel always ends by throwing CancellationException, so its caller has to catch it.
         throw new CancellationException("Stop by User");
      } else {
         throw new CancellationException("Stop Process by User");
      }
   }

   public final boolean isCancelled() {
      return this.cancelled;
   }

   public final void startLoad(String path, String charset, Dialog dialog, Handler handler, int mode, ListLoadCallback callback, String outputDir) throws LoadCancelledException {
      this.path = path;
      (new FileInfo(path)).getParentPath();
      this.resolver.createLoader(this.path, charset);
      // Reset to an empty list, which getResults returns when a load is cancelled or fails.
      this.results = new ArrayList();
      File folder = new File(this.path);
      ArrayList images = this.resolver.listImages(folder);
      // A null listing dismisses the dialog without sending any message to the handler.
      if(images == null) {
         dialog.dismiss();
         throw new LoadCancelledException();
      }

      if(this.cancelled) {
         throw new LoadCancelledException();
      }

      if(images.isEmpty() && !this.cancelled) {
         dialog.dismiss();
         handler.sendEmptyMessage(100);
         throw new LoadCancelledException();
      }

      this.fileTree = null;
      if(mode == 0) {
         if(this.cancelled) {
            throw new LoadCancelledException();
         }

         this.fileTree = new FileTree(images);
         images = this.fileTree.getAllPaths();
      }

      if(this.cancelled) {
         throw new LoadCancelledException();
      }

      int result;
      if(images.size() > 0) {
         result = this.tryCandidates(path, outputDir, images);
      } else {
         result = -1;
      }

      // In modes other than 0 the callback gets the list even when no page loaded; in mode 0 it is
      // called only after a page loaded and no cancel occurred.
      if(mode != 0 || result == 0 && !this.cancelled) {
         callback.onLoaded(images);
      }

      if(result == -1) {
         // A cancelled failure returns quietly and leaves the results empty.
         if(!this.cancelled) {
            dialog.dismiss();
            handler.sendEmptyMessage(100);
            throw new LoadCancelledException();
         }
      } else {
         this.results = images;
      }
   }

   public final String getPath() {
      return this.path;
   }

   public final ArrayList getResults() {
      return this.results;
   }
}
