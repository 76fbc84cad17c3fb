package com.cyvorio.im.sender;

import com.cyvorio.im.immessage.IMCMDMessage;

/**
 * Sends command messages; TAG labels the log lines written by this sender's send callback.
 */
public class IMCMDMessageSender extends IMSender<IMCMDMessage> {
    static final String TAG = "IMCMDMessageSender";
}
