package com.cyvorio.im.sender;

import com.cyvorio.im.immessage.IMVoiceMessage;

/**
 * Sends voice messages; IMVoiceMessageSender$1 handles the upload and then the send.
 */
public class IMVoiceMessageSender extends IMSender<IMVoiceMessage> {
}
