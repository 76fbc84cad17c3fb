package com.solsabex.framework.audio.bean;

import java.io.Serializable;

/**
 * A sound to play: a URL on the network ({@code online}), or a local file. An online song with a
 * local path is fetched into that file first and played from there.
 */
public class Song implements Serializable {

    private final boolean online;
    private final String url;
    private final String localPath;

    public Song(boolean online, String url, String localPath) {
        this.online = online;
        this.url = url;
        this.localPath = localPath;
    }

    public boolean isOnline() {
        return online;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }
}
