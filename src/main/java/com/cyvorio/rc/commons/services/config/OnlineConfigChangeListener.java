/*
 * A single callback with no arguments; implementers must read any new config values themselves.
 */
package com.cyvorio.rc.commons.services.config;

public interface OnlineConfigChangeListener {

    void onConfigChanged();

}
