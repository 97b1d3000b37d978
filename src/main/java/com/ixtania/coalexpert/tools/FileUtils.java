package com.ixtania.coalexpert.tools;

import com.ixtania.coalexpert.application.BaseApplication;

import java.io.File;

public class FileUtils {

    /**
     * 缓存目录: the application's own cache directory.
     */
    public static File getCacheDir() {
        return BaseApplication.getApplication().getCacheDir();
    }
}
