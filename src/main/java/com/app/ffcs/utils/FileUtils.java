package com.app.ffcs.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App file helpers.
 */
public class FileUtils {

    /** The folder sub under the app's external files folder, created if missing. */
    public static File getExtFile(Context context, String sub) {
        File dir = new File(context.getExternalFilesDir(null), sub);
        dir.mkdirs();
        return dir;
    }

    /** The file name in dir, created empty (with dir) if missing; an existing file is kept. */
    public static File createNewFile(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    public static boolean deleteFile(String path) {
        return RxFileTool.deleteFile(path);
    }

    /** Replaces the contents of fileName in the app's files folder. */
    public static void saveFileValue(Context context, String fileName, byte[] data) throws IOException {
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data);
        }
    }

    /** The contents of fileName in the app's files folder, or null if it cannot be read. */
    public static byte[] getFileValue(Context context, String fileName) {
        try (InputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            RxFileTool.copyStream(in, bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The file path of a file: or content: URI (the media store's data column). */
    public static String getPath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /** The MD5 of the string's UTF-8 bytes as 32 lowercase hex digits. */
    public static String getMd5String(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
