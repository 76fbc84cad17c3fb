/*
 * Keeps the recorded audio of a session in two forms: raw PCM packets as they arrive, and the same
 * audio encoded to Opus in length-prefixed packets. The constructor places itself in the static
 * instance field, so the newest Store is the one reachable there. release destroys the encoder and
 * clears both stores, and the object is not usable after that. Packets are read by index; the
 * offline consumer nulls each PCM packet it reads. Each storeOpus call also passes every new
 * packet to the SDK callback as soon as it is made.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import cn.yunzhisheng.oraleval.sdk.OpusEncoder;

import com.altemex.edu.oraleval.sdk.sep15.handlers.VoiceSource;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class Store {

    /**
     * Each constructor call sets this, and release does not clear it, so it can point at a
     * released store.
     */
    public static Store instance;

    public PCMStore pcmStore;
    public OpusStore opusStore;


    public Store() {
        instance = this;
        pcmStore = new PCMStore();
        opusStore = new OpusStore();
    }

    /**
     * The encoder is destroyed before the references are dropped. After release, any call through
     * either store field throws NullPointerException.
     */
    public void release() {
        opusStore.encoder.destory();
        opusStore.encoder = null;
        pcmStore.pcmPackets = null;
        opusStore.opusPackets = null;
        pcmStore = null;
        opusStore = null;
    }

    public enum Consumer {
        onlinePriv, onlineHttp, offline
    }

    public static class PCMStore {
        // assertions are always off
        private static final boolean assertionsOff;

        static {
            assertionsOff = true;
        }


        /**
         * Index order is arrival order. Entries become null once the offline consumer has read
         * them.
         */
        LinkedList<byte[]> pcmPackets = new LinkedList<>();

        public void storePcm(byte[] pcm) {
            if (!assertionsOff) {
                assert (pcm.length == VoiceSource.bytesPerTick);
            }
            LogBuffer.ONE.i("Store", "store " + pcm.length + "pcm");
            pcmPackets.add(pcm);
        }

        public int size() {
            return pcmPackets.size();
        }

        /**
         * For the offline consumer the slot is set to null after reading, so a second read of p
         * returns null. size stays the same, so indexes remain stable.
         */
        public byte[] getPcm(int p, Consumer c) {
            byte[] pcm = pcmPackets.get(p);
            if (c.equals(Consumer.offline)) {
                // free up space as soon as possible
                pcmPackets.set(p, null);
            }
            return pcm;
        }

    }

    public static class OpusStore {
        // assertions are always off
        private static final boolean assertionsOff;

        static {
            assertionsOff = true;
        }

        public LinkedList<byte[]> opusPackets = new LinkedList<>();

        OpusEncoder encoder = new OpusEncoder();
        /**
         * A running sum of packet lengths, including the 2-byte prefixes, over all storeOpus
         * calls.
         */
        int totalBytes = 0;

        /**
         * 在pcm的基础上编码成opus然后存储起来
         *
         * @param pcm
         * @param callbackTarget
         */
        public void storeOpus(byte[] pcm, final ISDK callbackTarget) {
            if (!assertionsOff) {
                assert (pcm.length % 640 == 0);
            }

            // encode fills opus and returns how many bytes it used; that count decides the packet
            // size.
            byte[] opus = new byte[1024];
            byte[] frame = new byte[640];

            int opusTotal = 0;

            // A trailing partial frame would make arraycopy throw, so the pcm length must be a
            // multiple of 640. For example, 1280 bytes give two frames and two packets.
            for (int i = 0; i < pcm.length; i += 640) {
                System.arraycopy(pcm, i, frame, 0, 640);

                int opusDataLen = encoder.encode(frame, opus);

                // packet: 2-byte little-endian length followed by the opus data
                byte[] packet = new byte[opusDataLen + 2];
                // Example: 300 encoded bytes, which is 0x12C, give a 302-byte packet that starts
                // with 0x2C then 0x01.
                if (packet.length > 0)
                    packet[0] = (byte) (opusDataLen & 0xFF);
                if (packet.length > 1)
                    packet[1] = (byte) ((opusDataLen & 0xFF00) >> 8);
                System.arraycopy(opus, 0, packet, 2, opusDataLen);

                opusTotal += packet.length;

                opusPackets.add(packet);

                // callback
                callbackTarget.getCallback().onOpusData(callbackTarget, packet, 0, packet.length);

                // totalBytes keeps growing across calls, while opusTotal covers only this call's
                // log line.
                totalBytes += packet.length;
            }

            LogBuffer.ONE.i("Store", "store " + opusTotal + " opus");
        }

        public int getTotalBytes() {
            return totalBytes;
        }

        public int getPacketCount() {
            return opusPackets.size();
        }

        /**
         * The consumer is ignored; unlike PCM packets, Opus packets are never freed when read.
         */
        public byte[] getOpusPacket(int p, Consumer c) {
            return opusPackets.get(p);
        }

        /**
         * Reads whole packets only. A packet larger than the remaining buffer ends the read, so
         * read(byte[], int, int) can return 0 and never returns -1.
         */
        class OpusStream extends InputStream {

            /**
             * position is the index of the next packet, and packetOffset is how many of its bytes
             * are already taken.
             */
            OpusStore store;
            int position;
            private int packetOffset;
            private Consumer consumer;

            @Override
            public int available() throws IOException {
                int b = 0;
                // Counts the unread bytes: all packets from position onward, minus what
                // single-byte reads already took from the current one.
                for (int i = position; i < store.getPacketCount(); ++i) {
                    b += store.getOpusPacket(i, consumer).length;
                }
                return b - packetOffset;
            }

            @Override
            public void close() throws IOException {
                // do nothing
            }

            @Override
            public int read() throws IOException {
                // Single-byte reads can stop inside a packet; packetOffset then makes the bulk
                // read resume from that point.
                if (position >= store.getPacketCount()) {
                    return -1;
                }
                byte[] data = store.getOpusPacket(position, consumer);
                int v = data[packetOffset++] & 0xFF;
                if (packetOffset >= data.length) {
                    packetOffset = 0;
                    position++;
                }
                return v;
            }

            @Override
            public int read(byte[] b, int off, int len) {

                int count = 0;

                while (position < store.getPacketCount()) {
                    byte[] data = store.getOpusPacket(position, consumer);
                    int rest = data.length - packetOffset;
                    // Example: packets of 4 and 6 bytes with len 8 copy the 4, then stop before
                    // the 6 and return 4.
                    if (len < rest) {
                        // no more free buffer
                        break;
                    } else {
                        System.arraycopy(data, packetOffset, b, off, rest);
                        off += rest;
                        len -= rest;
                        count += rest;
                        packetOffset = 0;
                    }
                    position++;
                }

                return count;
            }

        }
    }

}
