/*
 * Stores each value as one file, named by the MD5 hex digest of its key, under an "ACache" folder
 * of the app cache directory, so any key maps to a flat, valid file name. Strings are stored as
 * UTF-8 bytes and bitmaps through Util.bmpToByteArray, and both pass through write and read, which
 * hold one static lock. Because that lock is static, all instances in the process take turns on
 * file access. Failures are printed; a failed read gives null to the caller, and a failed write is
 * skipped without notice.
 */
package com.ixtania.coalexpert.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Key-value cache of strings and bitmaps in the app's cache directory, one file per key (the
 * file is named by the MD5 of the key). Entries do not expire; clear() removes them all.
 */
public class ACache {
    /**
     * Static, so the separate ACache objects returned by get() still share it; each call to get()
     * builds a new instance over the same directory.
     */
    private static final Object LOCK = new Object();
    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        // A null value writes nothing and leaves any older entry under the key in place.
        if (value == null) {
            return;
        }
        try {
            write(key, value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public void put(String key, Bitmap value) {
        if (value == null) {
            return;
        }
        write(key, Util.bmpToByteArray(value, false));
    }

    /**
     * Null when nothing is stored under the key.
     */
    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        // Also returns null when the stored bytes do not decode as an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public void clear() {
        synchronized (LOCK) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    private void write(String key, byte[] data) {
        synchronized (LOCK) {
            FileOutputStream out = null;
            try {
                cacheDir.mkdirs();
                // Opening the stream truncates any existing file, so a second put under the same
                // key replaces the whole value.
                out = new FileOutputStream(newFile(key));
                out.write(data);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(out);
            }
        }
    }

    private byte[] read(String key) {
        synchronized (LOCK) {
            File file = newFile(key);
            if (!file.exists()) {
                return null;
            }
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                return baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                IOUtils.closeQuietly(in);
            }
        }
    }

    private File newFile(String key) {
        return new File(cacheDir, md5(key));
    }

    private static String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            // BigInteger with sign 1 treats the digest as unsigned, and %032x pads with leading
            // zeros, so the name is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            // The fallback name is a decimal hash code, which may be negative, and two keys with
            // equal hash codes map to the same file.
            return String.valueOf(key.hashCode());
        }
    }
}
