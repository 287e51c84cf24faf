/*
 * Reads and writes whole text files and streams. readFile opens a file stream and hands it to
 * readStream, which wraps it in a decoding reader and lets readReader collect the lines. writeFile
 * encodes a string as UTF-8 and copies it into a truncated file through copyStream. Each layer
 * closes the resource it created on both the normal and the failing path, then rethrows the
 * original error.
 */
package org.cocos2dx.javascript;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * 文件 IO 工具类。
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Copies in 4096-byte chunks until read reports end of stream, counting in a long; a total
     * above Integer.MAX_VALUE, such as 3 GB, returns -1 instead of wrapping to a negative count.
     */
    private static int copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        long total = 0L;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            total += n;
        }
        return total <= Integer.MAX_VALUE ? (int) total : -1;
    }

    /**
     * 读取本地文件内容（UTF-8），返回 trim 后的字符串
     */
    public static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            String content = readStream(in, "utf-8");
            in.close();
            return content;
        } catch (Throwable e) {
            try {
                in.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }

    private static String readReader(Reader reader) throws IOException {
        BufferedReader br = new BufferedReader(reader);
        try {
            StringBuilder sb = new StringBuilder();
            // Each line loses its terminator and gets one \n, so \r\n endings become \n; the trim
            // then drops outer whitespace and the final newline, so blank input yields an empty
            // string.
            for (String line; (line = br.readLine()) != null; ) {
                sb.append(line).append("\n");
            }
            String result = sb.toString().trim();
            br.close();
            return result;
        } catch (Throwable e) {
            try {
                br.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }

    /**
     * 从输入流按指定编码读取并返回 trim 后的字符串
     */
    public static String readStream(InputStream in, String charset) throws IOException {
        Reader r = new InputStreamReader(in, charset);
        try {
            String result = readReader(r);
            r.close();
            return result;
        } catch (Throwable e) {
            try {
                r.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }

    /**
     * 将字符串以 UTF-8 写入指定路径（覆盖）
     */
    public static void writeFile(String content, String path) throws IOException {
        InputStream im = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
        try {
            // false truncates instead of appending; if opening fails, the outer catch still closes
            // the byte stream.
            OutputStream os = new FileOutputStream(path, false);
            try {
                copyStream(im, os);
                os.close();
                im.close();
            } catch (Throwable e) {
                try {
                    os.close();
                } catch (Throwable ignored) {
                }
                throw e;
            }
        } catch (Throwable e) {
            try {
                im.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }
}
