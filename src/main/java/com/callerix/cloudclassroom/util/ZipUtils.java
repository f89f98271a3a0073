/*
 * Extracts a zip archive into the directory that holds it, then deletes the archive. Any entry
 * whose resolved path would fall outside that directory is rejected.
 */
package com.callerix.cloudclassroom.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    public static void unzip(String path) throws IOException {
        ZipFile zip;
        zip = new ZipFile(path);

        try {
            Enumeration enumeration = zip.entries();
            while (enumeration.hasMoreElements()){
                ZipEntry entry = (ZipEntry)enumeration.nextElement();
                // Everything before the last slash is the target directory; a path with no slash
                // makes substring throw.
                String dir = path.substring(0, path.lastIndexOf("/"));
                File file = new File(dir + File.separator + entry.getName());
                // Canonical paths resolve .. segments and symbolic links, so an entry such as ../x
                // is caught here and the whole extraction stops.
                if (!isInsideDir(new File(dir + File.separator), file)) {
                    zip.close();
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parent = file.getParentFile();
                    if (!parent.exists()){
                        parent.mkdirs();
                    }
                    InputStream in = zip.getInputStream(entry);
                    try {
                        // Existing files are overwritten, and data is copied in 2048-byte chunks.
                        FileOutputStream output = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[2048];
                            int length;
                            while ((length = in.read(buffer)) > 0) {
                                output.write(buffer, 0, length);
                            }
                        } finally {
                            output.close();
                        }
                    } finally {
                        in.close();
                    }
                }
            }
        } finally {
            zip.close();
        }

        // Reached only when every entry was extracted without an exception; after a failure the
        // archive is kept.
        new File(path).delete();
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator stops sibling names from matching: base /a/course accepts
        // /a/course/x but not /a/course2/x.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }
}
