/*
 * Supplies the list of EntryRecord objects that ReadProgress searches.
 */
package com.DrameZa.control.loader;

import java.util.LinkedList;

public interface EntrySource {
	LinkedList getEntries();
}
