/*
 * Common contract for chat messages: any implementation can report its sender.
 */
package com.cyvorio.im.immessage;

public interface IMMessage {
    String getFrom();
}
