/*
 * Stand-in for ShareSDK (Mob), which no registry serves here: a plain share service that lets the app run.
 * Nothing is sent anywhere: share() tells the listener that the platform is not available.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears onError at once on the calling thread and never hears onComplete or
     * onCancel, whereas the ShareSDK library sends the share to the platform and reports the
     * outcome later.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE,
                    new UnsupportedOperationException(name + " sharing is not available"));
        }
    }

    /** The share's fields, kept in a map. */
    public static class ShareParams {
        private final HashMap<String, Object> params;

        public ShareParams() {
            params = new HashMap<String, Object>();
        }

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<String, Object>(params);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setComment(String comment) {
            params.put("comment", comment);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setFilePath(String filePath) {
            params.put("filePath", filePath);
        }

        public String getUrl() {
            return (String) params.get("url");
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(params);
        }
    }
}
