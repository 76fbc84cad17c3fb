/*
 * Declares no methods, so implementing it adds no callbacks.
 */
package com.cyvorio.rc.commons.services.chivox;

public interface VoiceRecordStateListener {
}
