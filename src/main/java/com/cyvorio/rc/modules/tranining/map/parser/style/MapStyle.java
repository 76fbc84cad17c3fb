/*
 * Named style that stores string properties in a map created by the first setProperty.
 */
package com.cyvorio.rc.modules.tranining.map.parser.style;

import java.util.HashMap;

/**
 * 样式类
 */
public class MapStyle {

    /** 样式名 */
    private String name;

    /** 样式属性 */
    private HashMap<String, String> properties;


    public MapStyle(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }


    public void setProperty(String key, String value) {
        if (properties == null) {
            properties = new HashMap<String, String>();
        }
        properties.put(key, value);
    }


    public String getProperty(String key) {
        // Before any setProperty this returns the empty string, but once the map exists an unknown
        // key returns null, so callers must handle both results.
        return properties == null ? "" : properties.get(key);
    }
}
