package com.cyvorio.base.service.share;

/**
 * What is shared: a text or web page with its title and site, or an image file or address.
 */
public class ShareContent {

    public String title;
    public String titleUrl;
    public String text;
    public String description;
    public String comment;
    public String url;
    public String shareUrl;
    public String imagePath;
    public String imageUrl;
    public String site;
    public String siteName;
    public String siteUrl;
}
