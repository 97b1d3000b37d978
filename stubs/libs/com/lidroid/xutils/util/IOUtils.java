/*
 * Stand-in for the xUtils 2 IOUtils class: closes a stream, ignoring null and any error.
 */
package com.lidroid.xutils.util;

import java.io.Closeable;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }
}
