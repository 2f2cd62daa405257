/*
 * Empty abstract base that RecentListReader extends; it declares no members.
 */
package com.DrameZa.control.recent;

public abstract class RecentListBase {
}
