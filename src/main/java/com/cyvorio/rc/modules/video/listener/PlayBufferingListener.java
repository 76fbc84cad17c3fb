/*
 * Declares no methods, so implementing it adds no callbacks.
 */
package com.cyvorio.rc.modules.video.listener;

public interface PlayBufferingListener {
}
