/*
 * Stand-in for the video cache proxy of AndroidVideoCache, which no registry serves here: a small
 * working replacement. The first request for a remote video fetches it into the app's cache in the
 * background and the player streams the remote address meanwhile; once the file is complete, its
 * local file:// address is returned instead.
 */
package com.danikula.videocache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Names each remote video's cache file by the MD5 of its full url plus any short extension; one
 * worker thread downloads it to a .download file and renames it when done, with a synchronized set
 * allowing one fetch per url at a time.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor();
    private final Set<String> fetching = new HashSet<String>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /** The local file:// address of a cached video, else the url itself (and its fetch starts). */
    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File file = cacheFile(url);
        if (file.exists()) {
            return "file://" + file.getAbsolutePath();
        }
        fetch(url, file);
        return url;
    }

    private synchronized void fetch(final String url, final File file) {
        if (!fetching.add(url)) {
            return;
        }
        fetcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file);
                } catch (IOException e) {
                    Log.w(TAG, "caching " + url + " failed", e);
                } finally {
                    synchronized (HttpProxyCacheServer.this) {
                        fetching.remove(url);
                    }
                }
            }
        });
    }

    private void download(String url, File file) throws IOException {
        cacheDir.mkdirs();
        File part = new File(file.getPath() + ".download");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("can't keep " + file);
        }
    }

    private File cacheFile(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        String extension = dot > slash && path.length() - dot <= 5 ? path.substring(dot) : "";
        return new File(cacheDir, md5(url) + extension);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
