package hu.jalmetra.EContentViewer.Util;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unzips a package into a folder, each entry under its own relative path. */
public class Decompress {

    private final String zipFile;
    private final String location;
    private final boolean deleteZip;

    /** With deleteZip the zip is removed once it is unpacked. */
    public Decompress(String zipFile, String location, boolean deleteZip) {
        this.zipFile = zipFile;
        this.location = location;
        this.deleteZip = deleteZip;
    }

    public void doWork() throws Exception {
        ZipFile zip = new ZipFile(zipFile);
        try {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    Toolkit.copy(zip.getInputStream(entry), new File(location, entry.getName()));
                }
            }
        } finally {
            zip.close();
        }
        if (deleteZip) {
            new File(zipFile).delete();
        }
    }
}
