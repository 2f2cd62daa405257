/*
 * An empty final class with no fields or methods.
 */
package com.DrameZa.file;

public final class Placeholder {}
