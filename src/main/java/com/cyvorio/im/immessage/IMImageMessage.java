/*
 * An image chat message that reads its local path, remote URL and compress flag from the message's
 * custom attributes. Each getter returns its default (an empty string or false) when the attribute
 * is absent.
 */
package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.IMProfileFetcher;

public class IMImageMessage extends IMUIMessage {

    public IMImageMessage(EMMessage emMessage) {
        super(emMessage);
    }

    public String getImagePath() {
        return message.getStringAttribute("image_path", "");
    }

    public String getImageUrl() {
        return message.getStringAttribute("image_url", "");
    }

    public boolean isNeedCompress() {
        return message.getBooleanAttribute("is_need_compress", false);
    }

    @Override
    public String getDisplayText() {
        // A revoked message says who withdrew it: the fixed "you" wording when isSelf holds,
        // otherwise the sender's display name from IMProfileFetcher. A message that is not revoked
        // shows only the image placeholder.
        if (isRevoked()) {
            if (isSelf()) {
                return "你撤回了一条消息";
            } else {
                IMProfileFetcher boxImProfileFetcher = IMProfileFetcher.getInstance();
                String userName = boxImProfileFetcher.getDisplayName(getFrom());
                return userName + "撤回了一条消息";
            }

        } else {
            return "[图片]";
        }
    }

    @Override
    public String getMessageType() {
        return "message_type_image";
    }

    @Override
    public String toString() {
        return getMsgId() + "," + getMessageType() + ",imageUrl=" + getImageUrl();
    }
}
