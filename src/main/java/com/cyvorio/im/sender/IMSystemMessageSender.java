package com.cyvorio.im.sender;

import com.cyvorio.im.immessage.IMSystemMessage;

/**
 * Sends system messages; IMSystemMessageSender$1 receives their send callbacks.
 */
public class IMSystemMessageSender extends IMSender<IMSystemMessage> {
}
