/*
 * Declares an empty class with no fields or methods.
 */
package com.selsalio.company.utils;

public class SelectImageUtils {
}
