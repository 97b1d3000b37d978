/*
 * Exposes a single custom permission name as a compile-time String constant.
 */
package com.ixtania.coalexpert;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ixtania.coalexpert.permission.JPUSH_MESSAGE"; 
    }
}
