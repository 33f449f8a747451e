/*
 * Shared file store bound to one directory. getInstance(dirPath) creates that directory and swaps
 * in a new instance when a different path is asked for. getInstance() returns whichever instance
 * is current, or null if none has been made yet.
 */
package com.solveren.weilian.basic.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件保存工具：getInstance(dir) 选定目录，之后 getInstance() 沿用该目录
 */
public class FileUtils {

    private static FileUtils instance;

    private final File dir;

    private FileUtils(String dirPath) {
        dir = new File(dirPath);
        dir.mkdirs();
    }

    public static synchronized FileUtils getInstance(String dirPath) {
        // The same path keeps the instance; a different path replaces it for all later
        // getInstance() callers.
        if (instance == null || !instance.dir.equals(new File(dirPath))) {
            instance = new FileUtils(dirPath);
        }
        return instance;
    }

    public static synchronized FileUtils getInstance() {
        return instance;
    }

    /**
     * 以 JPEG 保存图片，成功返回 true
     */
    public boolean saveFile(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return false;
        }
        // The stream closes when the block ends, even on failure; an existing file with this name
        // is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getFilePath(String name) {
        // Builds the path only; the file need not exist.
        return new File(dir, name).getAbsolutePath();
    }
}
