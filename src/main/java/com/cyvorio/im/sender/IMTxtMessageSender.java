package com.cyvorio.im.sender;

import com.cyvorio.im.immessage.IMTxtMessage;

/**
 * Sends text messages; IMTxtMessageSender$1 receives their send callbacks.
 */
public class IMTxtMessageSender extends IMSender<IMTxtMessage> {
}
