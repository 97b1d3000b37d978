/*
 * Declares a class with no fields or methods.
 */
package com.ixtania.coalexpert.tools;

public class LogUtils {
}
