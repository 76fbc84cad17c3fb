package com.solsabex.framework.app.fragment.bean;

import com.solsabex.framework.datacache.BaseObject;

/**
 * A request of a list: the URL to fetch and the object its JSON is parsed into.
 */
public class UrlModelPair {

    public String url;
    public BaseObject model;

    public UrlModelPair(String url, BaseObject model) {
        this.url = url;
        this.model = model;
    }
}
