/*
 * Stand-in for the Yunzhisheng offline speech-scoring engine, a native library that no registry
 * serves here: a plain engine stand-in.
 * Its Opus encoder is native too: this one hands each 20 ms PCM frame on unchanged as the packet.
 */
package cn.yunzhisheng.oraleval.sdk;

public class OpusEncoder {
    /** Writes the packet for one PCM frame into out and returns its length. */
    public int encode(byte[] pcm, byte[] out) {
        System.arraycopy(pcm, 0, out, 0, pcm.length);
        return pcm.length;
    }

    public void destory() {
    }
}
