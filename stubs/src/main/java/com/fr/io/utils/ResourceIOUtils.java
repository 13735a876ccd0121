// Stand-in of the host: file operations on paths relative to the workspace folder.
package com.fr.io.utils;

import com.fr.io.repository.FineFileEntry;
import com.fr.stable.CommonUtils;
import com.fr.workspace.simple.SimpleWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ResourceIOUtils {

    // stand-in state: the mode tests switch on; the local workspace behaves the same either way
    private static volatile boolean isolationMode = false;

    public static boolean exist(String path) {
        return file(path).exists();
    }

    /**
     * The file's content, or null when there is no such file.
     */
    public static InputStream read(String path) {
        try {
            return new FileInputStream(file(path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static String getRealPath(String path) {
        return file(path).getAbsolutePath();
    }

    public static boolean isDirectory(String path) {
        return file(path).isDirectory();
    }

    public static void createDirectory(String path) {
        file(path).mkdirs();
    }

    public static void delete(String path) {
        CommonUtils.deleteFile(file(path));
    }

    /**
     * The folder's entries, with their real paths; empty for a missing folder.
     */
    public static FineFileEntry[] listEntry(String path) {
        File[] files = file(path).listFiles();
        if (files == null) {
            return new FineFileEntry[0];
        }
        FineFileEntry[] entries = new FineFileEntry[files.length];
        for (int i = 0; i < files.length; i++) {
            entries[i] = new FineFileEntry(files[i].getAbsolutePath());
            entries[i].setDirectory(files[i].isDirectory());
            entries[i].setSize(files[i].length());
        }
        return entries;
    }

    public static String[] list(String path) {
        return file(path).list();
    }

    /**
     * Writes the stream to the file, creating its folders, and closes the stream.
     */
    public static void write(String path, InputStream in) {
        File target = file(path);
        target.getParentFile().mkdirs();
        try (InputStream source = in) {
            Files.copy(source, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(String path, String content) {
        File target = file(path);
        target.getParentFile().mkdirs();
        try {
            Files.write(target.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void setIsolationMode(boolean mode) {
        isolationMode = mode;
    }

    private static File file(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(SimpleWork.root(), path);
    }
}
