/*
 * Feeds an ArrayAdapter with String items from a backing list, 20 at a time. Each loadNextPage
 * call adds the next block, advances pageIndex and notifies the adapter.
 */
package com.DrameZa.paging;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListPager {
   private ArrayAdapter adapter;
   private ArrayList items;
   private int pageIndex;

   public ListPager(ArrayAdapter adapter, ArrayList items) {
      this.adapter = adapter;
      this.items = items;
      // Starting at 1 makes the first call begin at item 20 when the list has more than 20 items.
      this.pageIndex = 1;
   }

   private void appendItems(List page) {
      if(page != null) {
         Iterator iterator = page.iterator();

         while(iterator.hasNext()) {
            String item = (String)iterator.next();
            this.adapter.add(item);
         }
      }

   }

   // adds the next block of 20 items to the adapter
   public final void loadNextPage() {
      int loadedCount = this.pageIndex * 20;
      // A list shorter than pageIndex*20 loads nothing: with 50 items, pageIndex 3 needs 60, so
      // loading stops.
      if(this.items.size() >= loadedCount) {
         List page;
         if(this.items.size() > 20) {
            page = null;
            // With pageIndex 1 and 50 items this takes subList(20, 40); with pageIndex 2 it takes
            // subList(40, 50).
            int start = this.pageIndex * 20;
            int limit = start + 20;
            if(limit < this.items.size()) {
               int end = limit;
               page = this.items.subList(start, end);
            } else if(start < this.items.size()) {
               int size = this.items.size();
               page = this.items.subList(start, size);
            }

            this.appendItems(page);
         } else {
            loadedCount = this.pageIndex * 20;
            int size = this.items.size();
            if(loadedCount > size) {
               return;
            }

            int total = this.items.size();
            // With exactly 20 items, the first call adds all 20; lists of 0 to 19 items never
            // reach this point.
            if(total <= 20) {
               page = this.items;
               this.appendItems(page);
            }
         }

         ++this.pageIndex;
         this.adapter.notifyDataSetChanged();
      }
   }
}
