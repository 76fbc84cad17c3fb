/*
 * A video chat message that reads its compress flag, local cover path, local video path and remote
 * URL from the message's custom attributes, with false or an empty string when an attribute is
 * absent. Its display text follows the shared revoke pattern.
 */
package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.IMProfileFetcher;

public class IMVideoMessage extends IMUIMessage {

    public IMVideoMessage(EMMessage emMessage) {
        super(emMessage);
    }

    public boolean isNeedCompress() {
        return message.getBooleanAttribute("is_need_compress", false);
    }

    public String getVideoCoverPath(){
        return  message.getStringAttribute("video_cover_path","");
    }

    public String getVideoPath() {
        return message.getStringAttribute("video_path", "");
    }
    public String getVideoUrl(){
        return message.getStringAttribute("video_url", "");
    }

    @Override
    public String getDisplayText() {
        if (isRevoked()) {
            if (isSelf()) {
                return "你撤回了一条消息";
            } else {
                IMProfileFetcher boxImProfileFetcher = IMProfileFetcher.getInstance();
                String userName = boxImProfileFetcher.getDisplayName(getFrom());
                return userName + "撤回了一条消息";
            }

        } else {
            // A video that is not revoked shows only this placeholder, never its URL or path;
            // toString is where the URL appears.
            return "[视频]";
        }
    }

    @Override
    public String toString() {
        return getMsgId() + "," + getMessageType()+ ",videoUrl=" + getVideoUrl();
    }

    @Override
    public String getMessageType() {
        return "message_type_video";
    }
}
