/*
 * A voice chat message whose only extra data is the voice_url attribute, which reads as an empty
 * string when absent.
 */
package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMMessage;
import com.cyvorio.im.IMProfileFetcher;

public class IMVoiceMessage extends IMUIMessage {

    public IMVoiceMessage(EMMessage emMessage) {
        super(emMessage);
    }


    public String getVoiceUrl() {
        return message.getStringAttribute("voice_url", "");
    }

    @Override
    public String getDisplayText() {
        // A revoked message names its sender through IMProfileFetcher unless isSelf holds; a
        // message that is not revoked shows the voice placeholder.
        if (isRevoked()) {
            if (isSelf()) {
                return "你撤回了一条消息";
            } else {
                IMProfileFetcher boxImProfileFetcher = IMProfileFetcher.getInstance();
                String userName = boxImProfileFetcher.getDisplayName(getFrom());
                return userName + "撤回了一条消息";
            }
        } else {
            return "[语音]";
        }
    }

    @Override
    public String toString() {
        return getMsgId() + "," + getMessageType() + ",voiceUrl=" + getVoiceUrl();
    }

    @Override
    public String getMessageType() {
        return "message_type_voice";
    }
}
