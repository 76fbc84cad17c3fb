package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class Utils {

    /**
     * Return a HashMap of a single key and value.
     * @param value to put into the HashMap
     * @param key to use to point to the value
     * @return a HashMap of a single key and value.
     */
    public static HashMap<String, Object> singletonMap(Object value, String key) {
        // Arguments are value first and key second, the reverse of Map.put.
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * for big-endian network
     */
    public static void writeInt(int data, OutputStream stream) throws IOException {
        // Writes the most significant byte first. OutputStream.write keeps only the low 8 bits, so
        // 0x01020304 writes 01 02 03 04.
        stream.write((data & 0xFF000000) >> (3 * 8));
        stream.write((data & 0x00FF0000) >> (2 * 8));
        stream.write((data & 0x0000FF00) >> (8));
        stream.write((data & 0x000000FF) >> (0));
    }

    /**
     * for big-endian network
     */
    public static void putInt(int data, ByteBuffer buffer) {
        // Same big-endian order; put advances the position by 4 and throws if fewer than 4 bytes
        // remain.
        buffer.put((byte) ((data & 0xFF000000) >> (3 * 8)));
        buffer.put((byte) ((data & 0x00FF0000) >> (2 * 8)));
        buffer.put((byte) ((data & 0x0000FF00) >> (8)));
        buffer.put((byte) ((data & 0x000000FF) >> (0)));
    }

    /**
     * for big-endian network
     */
    public static int getInt(ByteBuffer buffer) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; ++i) {
            bytes[i] = buffer.get();
        }
        return readInt(bytes, 0);
    }

    /**
     * for big-endian network
     */
    public static int readInt(byte[] buffer, int pos) {
        // Masking each byte with 0xFF prevents sign extension: bytes 00 00 01 FF give 511, not -1.
        return ((buffer[pos + 0] & 0xFF) << (3 * 8))
                | ((buffer[pos + 1] & 0xFF) << (2 * 8))
                | ((buffer[pos + 2] & 0xFF) << (8))
                | ((buffer[pos + 3] & 0xFF) << (0));
    }
}
