/*
 * Declares an empty final class with no fields or methods.
 */
package com.DrameZa;

public final class UnusedHolder {
}
