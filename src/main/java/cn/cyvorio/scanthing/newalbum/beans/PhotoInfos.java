/*
 * Holds one photo's path and timestamp. Equality and hash use the path only, and the natural order
 * is ascending by timestamp.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 照片路径及时间
 *
 */
public class PhotoInfos implements Serializable,Comparable {

    // 真实路径
    public String path;
    // 时间戳
    public long timestamp;

    public PhotoInfos() {
    }

    public PhotoInfos(String path) {
        this.path = path;
    }

    public int compareTimestamp(PhotoInfos compareInfos) {
        // The long difference is clamped to ±Integer.MAX_VALUE so its sign survives the cast. A
        // difference of 3,000,000,000 would turn negative as an int, but here it returns
        // 2147483647.
        long difference = this.timestamp - compareInfos.timestamp;
        if (difference > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (difference < -Integer.MAX_VALUE) {
            return -Integer.MAX_VALUE;
        }
        return (int) difference;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PhotoInfos)) {
            return false;
        }
        PhotoInfos otherMedia = (PhotoInfos) obj;
        // TextUtils.equals counts two null paths as equal, and timestamps play no part in
        // equality.
        return TextUtils.equals(path, otherMedia.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        PhotoInfos compareInfos = (PhotoInfos) o;
        return compareTimestamp(compareInfos);
    }

    @Override
    public String toString() {
        return path+"\n";
    }
}
