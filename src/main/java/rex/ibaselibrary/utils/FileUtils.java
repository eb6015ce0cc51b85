/*
 * Reads a whole file as UTF-8 text in 8 KB chunks. It returns "" for a null path, a missing or
 * non-regular file, or any read error.
 */
package rex.ibaselibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The whole text of the file (UTF-8); "" when it does not exist or cannot be read.
     */
    public static String getFileContent(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        // try-with-resources closes the stream on every path, including when read throws.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after all chunks are joined, so a multi-byte character
            // split across two chunks stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
