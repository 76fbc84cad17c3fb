package com.solsabex.framework.app.fragment.bean;

/**
 * An item of a fragment's title-bar menu: an id and a text, or an icon.
 */
public class MenuItem {

    public int id;
    public int iconRes;
    public String text;

    public MenuItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public MenuItem(int id, int iconRes, String text) {
        this.id = id;
        this.iconRes = iconRes;
        this.text = text;
    }
}
