/*
 * Declares a utility class with no fields or methods.
 */
package com.ixredor.lw.guanggao.utils;

public class DataUtils {
}
