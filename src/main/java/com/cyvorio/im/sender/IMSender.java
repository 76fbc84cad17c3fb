/*
 * Base for message senders, holding the message, the upload service and the observer that receives
 * results.
 */
package com.cyvorio.im.sender;

import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.im.IMMessageObserver;
import com.cyvorio.im.immessage.IMMessage;

public abstract class IMSender<T extends IMMessage> {
    protected T message;
    protected UploadService uploadService;
    protected IMMessageObserver observer;
}
