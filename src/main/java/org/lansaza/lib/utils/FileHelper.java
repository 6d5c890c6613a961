/*
 * String helpers that derive safe file names and readable titles from paths, plus thin wrappers
 * over Commons IO for copying and a recursive delete.
 */
package org.lansaza.lib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class FileHelper {
    /**
     * Keeps letters and digits of any script, maps '_', '-' and space to '_', and drops every
     * other character before appending the extension. "My-File (1)" with "png" gives
     * "My_File_1.png". A null or empty name returns "" with no extension.
     */
    public static String sanitizeFileName(String name, String extension) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char charAt = name.charAt(i);
            if (charAt == '_' || charAt == '-' || charAt == ' ') {
                sb.append('_');
            } else if (Character.isLetter(charAt) || Character.isDigit(charAt)) {
                sb.append(charAt);
            }
        }
        sb.append('.').append(extension);
        return sb.toString();
    }

    @NonNull
    public static String getBaseName(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        String name = file.getName();
        // Cuts at the last dot of the final path segment, so "dir/a.tar.gz" gives "a.tar" and
        // ".bashrc" gives "".
        return file.getName().lastIndexOf('.') >= 0 ? name.substring(0, file.getName().lastIndexOf('.')) : name;
    }

    /**
     * "docs/myFile_name-v2.txt" becomes "My File name v2": '_' and '-' turn into spaces, and a
     * space is inserted before an upper-case letter that follows a lower-case one.
     */
    @Nullable
    public static String formatDisplayName(@Nullable String path) {
        String baseName = getBaseName(path);
        if (TextUtils.isEmpty(baseName)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // previous is not set from the first character, so no split happens between the first and
        // second characters: "aBc" only gets capitalized, to "ABc".
        char previous = 0;
        sb.append(baseName.charAt(0));
        for (int i = 1; i < baseName.length(); i++) {
            char charAt = baseName.charAt(i);
            if (charAt == '_' || charAt == '-') {
                charAt = ' ';
            }
            // Split camel case words
            if (previous != 0 && Character.isLowerCase(previous) && Character.isUpperCase(charAt)) {
                sb.append(" ");
            }
            sb.append(charAt);
            previous = charAt;
        }
        return StringUtils.capitalize(sb.toString());
    }

    public static void copyStreamToFile(InputStream inputStream, File file) throws IOException {
        FileUtils.copyInputStreamToFile(inputStream, file);
    }

    public static void copyFile(File source, File destination) throws IOException {
        // Null arguments surface as an IOException with a message instead of reaching FileUtils.
        if (source == null) {
            throw new IOException("Source is null");
        }
        if (destination == null) {
            throw new IOException("Destination is null");
        }
        FileUtils.copyFile(source, destination);
    }

    public static long copyFileToStream(File file, OutputStream outputStream) throws IOException {
        return FileUtils.copyFile(file, outputStream);
    }

    /**
     * Children are deleted before their directory, because File.delete removes only empty
     * directories. A null or missing file is ignored.
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }
}
