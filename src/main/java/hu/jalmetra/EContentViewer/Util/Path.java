package hu.jalmetra.EContentViewer.Util;

import java.io.File;

public class Path {

    /** The second path under the first, joined by one separator. */
    public static String combine(String path1, String path2) {
        return new File(path1, path2).getPath();
    }
}
