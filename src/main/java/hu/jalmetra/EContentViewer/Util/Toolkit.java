/*
 * Small helpers for text, SQL rows and file copying. The stream helpers share one private buffered
 * loop: copy(InputStream, File) opens the file and hands both streams to it, toString collects
 * into memory through it, and copyAssets walks the asset tree and calls copy for each file. That
 * loop closes both streams, so callers must not use the input afterwards.
 */
package hu.jalmetra.EContentViewer.Util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Toolkit {

    private static final String TAG = "Toolkit";

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String repeatString(String s, int times) {
        // A zero or negative count leaves the builder empty and gives ""; ("ab", 3) gives
        // "ababab".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    /** The SQL with each "?" replaced by its parameter in quotes, for the log. */
    public static String getSqlForLogging(String sql, ArrayList<String> params) {
        StringBuilder sb = new StringBuilder();
        int p = 0;
        for (char ch : sql.toCharArray()) {
            // Each ? takes the next parameter in order. Once the parameters run out, later ? marks
            // stay as they are, so "a = ? AND b = ?" with ["1"] gives "a = '1' AND b = ?".
            if (ch == '?' && p < params.size()) sb.append('\'').append(params.get(p++)).append('\'');
            else sb.append(ch);
        }
        return sb.toString();
    }

    /** The cursor's current row, each column under its name. */
    public static ContentValues convertToContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        // The cursor must already be positioned on a row.
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return values;
    }

    /** Reads the stream to its end as UTF-8 text. */
    public static String toString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(is, out);
        return out.toString("UTF-8");
    }

    /** Copies the bundled assets, folders included, into dir. */
    public static void copyAssets(Context context, String dir) {
        copyAssets(context.getAssets(), "", new File(dir));
    }

    private static void copyAssets(AssetManager assets, String path, File target) {
        try {
            String[] names = assets.list(path);
            // An asset file lists no children, so it is opened and copied; a folder recurses into
            // each of its entries.
            if (names == null || names.length == 0) {
                copy(assets.open(path), target);
            } else {
                for (String name : names) {
                    copyAssets(assets, path.length() == 0 ? name : path + "/" + name, new File(target, name));
                }
            }
        } catch (IOException e) {
            // Each recursive call has its own catch, so a failed entry is logged and its siblings
            // are still copied.
            Log.e(TAG, "copyAssets: " + path, e);
        }
    }

    /** Writes the stream to the file, creating its folder, and closes the stream. */
    public static void copy(InputStream in, File target) throws IOException {
        target.getParentFile().mkdirs();
        copy(in, new FileOutputStream(target));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
