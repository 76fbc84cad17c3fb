/*
 * An in-memory byte queue exposed as an InputStream: writers append byte arrays as chunks, and
 * readers drain them from the front in order. Reads never block, and an empty queue returns -1 at
 * once. read never looks at the finished flag, which is only kept for callers to query. Nothing is
 * locked, so concurrent writers and readers need outside synchronization.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class SimpleReadWriteStream extends InputStream {

    private LinkedList<byte[]> chunks = new LinkedList<>();

    boolean finished = false;
    public void finish() {
        this.finished = true;
    }
    public boolean isFinished() {
        return finished;
    }

    /**
     * A whole array is queued as is, without copying, so the caller must not change b afterwards.
     * A partial range is copied first; for example, off 2 and len 3 of a 10-byte array queue a new
     * 3-byte array.
     */
    public void write(byte[] b, int off, int len) {
        if (off != 0 || len < b.length) {
            byte[] data = new byte[len];
            System.arraycopy(b, off, data, 0, len);
            b = data;
        }
        chunks.add(b);
    }

    @Override
    public int available() {
        int count = 0;
        for (byte[] seg : chunks) {
            count += seg.length;
        }
        return count;
    }

    @Override
    public int read() throws IOException {
        // The mask keeps the byte in 0 to 255, so a stored 0xFF is not mistaken for the -1 end
        // marker.
        byte[] data = new byte[1];
        int r = read(data, 0, 1);
        if (r == 1) {
            return data[0] & 0xFF;
        } else {
            return r;
        }
    }

    @Override
    public int read(byte[] data) throws IOException {
        return read(data, 0, data.length);
    }

    @Override
    public int read(byte[] data, int start, int count) throws IOException {
        // Returns -1 only when nothing is queued. Otherwise the result can be less than count, or
        // 0 when count is 0.
        if (chunks.size() <= 0)
            return -1;

        int r = 0;
        while (count > 0 && chunks.size() > 0) {
            byte[] seg = chunks.get(0);
            // Whole chunks are taken while they fit. The first chunk that is too large is split,
            // and its unread tail becomes the new head. Example: chunks of 4 and 6 bytes with
            // count 7 copy the 4, then 3 of the 6, which leaves a 3-byte head chunk and returns 7.
            if (seg.length <= count) {
                // copy a packet
                System.arraycopy(seg, 0, data, start, seg.length);
                chunks.remove(0);
                count -= seg.length;
                start += seg.length;
                r += seg.length;
            } else {
                // slice a packet
                System.arraycopy(seg, 0, data, start, count);
                byte[] shim = new byte[seg.length - count];
                System.arraycopy(seg, count, shim, 0, seg.length - count);
                chunks.set(0, shim);
                r += count;
                count = 0;
            }
        }

        return r;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Skip and reset are refused with IOException, while mark is accepted but does nothing.
        throw new IOException("not supported skip");
    }

    @Override
    public synchronized void mark(int readlimit) {

    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IOException("not supported reset");
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void close() throws IOException {
        // Drops all queued data, so later reads return -1.
        chunks.clear();
    }
}
