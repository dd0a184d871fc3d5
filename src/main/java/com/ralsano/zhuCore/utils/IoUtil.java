/*
 * Closes many kinds of resources quietly and moves bytes between streams, files and arrays. Every
 * copy and read goes through the two stream copy loops: one reads until end of stream, the other
 * stops after a given byte count. Wrappers that open a file or array stream themselves close it in
 * a finally block. Streams passed in stay open, except in readAllLines, which closes the stream it
 * reads. Text is decoded as UTF-8.
 */
package com.ralsano.zhuCore.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.graphics.BitmapRegionDecoder;
import android.net.http.AndroidHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 ** IO 工具类<br/>
 **/
public class IoUtil {
    /**
     * Used by readAsString and readAllLines for decoding.
     */
    private static final Charset UTF8 = Charset.forName("utf-8");

    /**
     * 关闭SqliteCloseable（已废弃，不做任何操作）
     *
     * @param sqliteCloseable 不需要判空
     */
    @Deprecated
    public static void close(SQLiteClosable sqliteCloseable) {
    }

    /**
     * 关闭Closeable
     *
     * @param closeable 不需要判空，外部方法会兼容null
     */
    public static void close(Closeable closeable) {
        // Close failures are printed and swallowed, so callers can close from finally blocks
        // without hiding the original exception.
        try {
            if (closeable != null)
                closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭Cursor
     *
     * @param cursor 不需要判空，外部方法会兼容null
     */
    public static void close(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭Socket
     *
     * @param socket 不需要判空，外部方法会兼容null
     */
    public static void close(Socket socket) {
        try {
            if (socket != null)
                socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭HttpURLConnection
     *
     * @param conn 不需要判空，外部方法会兼容null
     */
    public static void close(HttpURLConnection conn) {
        // Disconnect is used because HttpURLConnection has no close method.
        if (conn != null)
            conn.disconnect();
    }

    /**
     * 关闭AndroidHttpClient
     *
     * @param client 不需要判空，外部方法会兼容null
     */
    public static void close(AndroidHttpClient client) {
        if (client != null)
            client.close();
    }

    /**
     * 复制全部字节
     *
     * @param from       被复制
     * @param to          复制到
     * @throws Exception
     */
    public static long copy(byte[] from, OutputStream to) throws Exception {
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(from);
            return copy(bais, to);
        } finally {
            close(bais);
        }
    }

    /**
     * 复制数据
     *
     * @param from       被复制
     * @param to          复制到
     * @param count       复制字节数
     * @return 返回总共复制实际字节数
     * @throws Exception 过长则抛出IllegalAccessError
     */
    public static long copy(InputStream from, OutputStream to, long count)
            throws Exception {
        long copy = 0;
        int stepSize = 8 * 1024;// 默认8k
        // The buffer is never larger than count. A negative count makes the array allocation
        // throw, and a zero count returns 0 after an empty read.
        if (stepSize > count) {
            stepSize = (int) count;
        }
        byte[] step = new byte[stepSize];
        int read = -1;
        while ((read = from.read(step, 0, stepSize)) != -1) {
            to.write(step, 0, read);
            copy = copy + read;
            if (count < copy)
                throw new IllegalAccessError("逻辑错误，读取了过多的字节，count:"
                        + count + ",copy:" + copy);
            if (count == copy)
                return copy;
            else {
                // Shrinks the next read to what is left. With count 10000, the first read asks for
                // up to 8192; after a full read 1808 remain, so the next read asks for 1808, and
                // reaching 10000 returns at once. A stream that ends sooner returns the smaller
                // total.
                long remainCount = count - copy;
                if (stepSize > remainCount)
                    stepSize = (int) remainCount;
            }
        }
        return copy;
    }

    /**
     * 复制
     *
     * @param from 被复制
     * @param to   复制到
     * @throws Exception
     */
    public static long copy(InputStream from, OutputStream to) throws Exception {
        long copy = 0;
        byte[] step = new byte[8 * 1024];
        int read = -1;
        // Reads in 8 KB chunks until end of stream; the total is a long, so it can go past the int
        // range.
        while ((read = from.read(step)) != -1) {
            to.write(step, 0, read);
            copy = copy + read;
        }

        return copy;
    }

    /**
     * 复制
     *
     * @param from 被复制
     * @param to   复制到
     * @throws Exception
     */
    public static long copy(File from, OutputStream to) throws Exception {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(from);
            // Closes only the file stream it opened, and leaves the target open.
            return copy(fis, to);
        } finally {
            close(fis);
        }
    }

    /**
     * 复制
     *
     * @param from 被复制
     * @param to   复制到
     * @throws Exception
     */
    public static long copy(InputStream from, File to) throws Exception {
        FileOutputStream fos = null;
        try {
            // Truncates an existing target file; the overload below can append instead.
            fos = new FileOutputStream(to);
            return copy(from, fos);
        } finally {
            close(fos);
        }

    }

    /**
     * 复制
     *
     * @param from 被复制
     * @param to   复制到
     * @throws Exception
     */
    public static long copy(InputStream from, File to, boolean append)
            throws Exception {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(to, append);
            return copy(from, fos);
        } finally {
            close(fos);
        }
    }

    /**
     * 复制
     *
     * @param from 被复制
     * @param to   复制到
     * @throws Exception
     */
    public static long copy(File from, File to) throws Exception {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            // The input is opened first, so if the output cannot be created, the finally block
            // still closes the input.
            return copy(fis, fos);
        } finally {
            close(fis);
            close(fos);
        }

    }

    /**
     * 从输入流中读取数据成btye[]
     *
     * @param is           输入流
     * @param count        读取字节数
     * @return 读取的bytes
     * @throws Exception
     */
    public static byte[] read(InputStream is, long count)
            throws Exception {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Fewer bytes than count come back if the stream ends early.
            copy(is, baos, count);
            return baos.toByteArray();
        } finally {
            close(baos);
        }

    }

    /**
     * 读成字符串
     *
     * @param is 输入流
     * @param count 读取字节数
     * @return String, 读取的字符串
     * @throws Exception
     */
    public static String readAsString(InputStream is,
                                      long count) throws Exception {
        byte[] all = read(is, count);
        // If count cuts through a multi-byte character, the partial bytes decode to replacement
        // characters.
        return new String(all, UTF8);

    }

    /**
     * 读取全部数据
     *
     * @param is 输入流
     * @return 读取的bytes
     * @throws Exception
     */
    public static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            copy(is, baos);
            return baos.toByteArray();
        } finally {
            close(baos);
        }

    }

    /**
     * 读取所有数据成字符串
     *
     * @param is 输入流
     * @return String, 输入流的所有字符串
     * @throws Exception
     */
    public static String readAllAsString(InputStream is) throws Exception {
        byte[] all = readAll(is);
        // Same UTF-8 decoding as the UTF8 constant, selected by name.
        return new String(all, "utf-8");
    }

    /**
     * 读取所有行
     *
     * @param is 输入流
     * @return 所有行
     * @throws Exception
     */
    public static List<String> readAllLines(InputStream is)
            throws Exception {
        // Lines come back without their terminators, and an empty stream gives an empty list.
        List<String> allLines = new ArrayList<String>();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(is, UTF8);
            br = new BufferedReader(isr);
            String oneLine = null;
            while ((oneLine = br.readLine()) != null) {
                allLines.add(oneLine);
            }
        } finally {
            // Closing the reader also closes the caller's input stream, unlike readAll.
            close(br);
            close(isr);
        }
        return allLines;
    }

    public static void close(BitmapRegionDecoder decoder) {
        // Recycling frees the decoder's native memory, and the decoder cannot be used afterwards.
        if (decoder != null)
            decoder.recycle();

    }

}
