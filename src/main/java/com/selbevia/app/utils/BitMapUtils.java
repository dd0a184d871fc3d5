/*
 * Declares an empty utility class with no fields or methods.
 */
package com.selbevia.app.utils;

public class BitMapUtils {
}
