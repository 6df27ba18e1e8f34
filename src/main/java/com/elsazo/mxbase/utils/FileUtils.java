/*
 * Resolves named directories under the app's files area and creates, deletes and writes files
 * there. saveBitmap combines getDirPath and ensureDir to store a JPEG under "image" and return a
 * file Uri.
 */
package com.elsazo.mxbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.elsazo.mxbase.MxBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 应用目录下的文件与目录
 */
public class FileUtils {

    /**
     * 应用外部文件目录下名为 name 的目录路径（无外部存储时用内部文件目录）
     */
    public static String getDirPath(String name) {
        Context context = MxBase.getApplication();
        File dir = context.getExternalFilesDir(name);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal
        // fallback path is not created here, so callers use ensureDir.
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        return dir.getAbsolutePath();
    }

    /**
     * 目录不存在时创建（含上级目录）
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // Returns true when the directory already exists or mkdirs creates it, and false when a
        // plain file occupies the path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory path returns false and is left untouched.
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录及其下所有文件
     */
    public static boolean deleteDir(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file, which ends the recursion at the leaves. The
        // children's results are ignored, and only the top deletion decides the return value.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 把图片以 JPEG 存到 image 目录下的 fileName，返回文件的 Uri
     */
    public static Uri saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        String dirPath = getDirPath("image");
        ensureDir(dirPath);
        File file = new File(dirPath, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the maximum JPEG quality; an existing file with the same name is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
