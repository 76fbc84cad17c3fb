/*
 * Listener interface for red points that declares no methods.
 */
package com.cyvorio.rc.base.services.update;

public interface RedPointListener {

}
