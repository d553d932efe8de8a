package cn.qz.kawaii.food.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    /**
     * @param path   路径
     * @param isFile true: an empty file (parent folders made); false: the folder itself with its
     *               parents
     */
    public static void createFile(String path, boolean isFile) {
        File file = new File(path);
        if (!isFile) {
            file.mkdirs();
            return;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies src to dest, replacing dest. Note the order: the destination comes first. The
     * destination's folder is made when missing. A failure is only printed.
     */
    public static void copyFile(File dest, File src) {
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Full paths of the files in dir, newest first (by last-modified time). Folders are left out.
     * A missing or unreadable dir gives an empty array, never null.
     */
    public static String[] listFileSorts(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return new String[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long t1 = f1.lastModified();
                long t2 = f2.lastModified();
                return t1 == t2 ? 0 : (t1 < t2 ? 1 : -1);
            }
        });
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths.toArray(new String[0]);
    }

    /**
     * @return true when the file was deleted
     */
    public static boolean delete(String path) {
        return new File(path).delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
