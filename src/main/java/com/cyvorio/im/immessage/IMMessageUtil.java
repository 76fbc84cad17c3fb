/*
 * Turns raw EMMessages into the app's message wrappers, choosing the class from the message_type
 * attribute and, for system messages, from the subType attribute.
 */
package com.cyvorio.im.immessage;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class IMMessageUtil {

    public static IMUIMessage toUIMessage(EMMessage emMessage) {
        // A missing message_type reads as an empty string and falls to the default branch.
        String messageType = emMessage.getStringAttribute("message_type", "");
        switch (messageType) {
            case "message_type_txt":
                return new IMTxtMessage(emMessage);
            case "message_type_image":
                return new IMImageMessage(emMessage);
            case "message_type_video":
                return new IMVideoMessage(emMessage);
            case "message_type_voice":
                return new IMVoiceMessage(emMessage);
            case "message_type_system":
                String subType = emMessage.getStringAttribute("subType", "");
                // A system message whose subType is neither addClassNotify nor appointTeacher
                // breaks out of both switches and reaches the final return. For example,
                // message_type_system with subType "foo" becomes an IMUnkownMessage.
                switch (subType) {
                    case "addClassNotify":
                        return new IMSystemJoinClassMessage(emMessage);
                    case "appointTeacher":
                        return new IMSystemAppointTeacherMessage(emMessage);
                    default:
                        break;
                }
                break;
            case "message_type_unknown":
            default:
                return new IMUnkownMessage(emMessage);
        }
        return new IMUnkownMessage(emMessage);
    }

    /**
     * Null input gives null, not an empty list; otherwise the result holds one wrapper per input
     * message, in the same order.
     */
    public static List<IMUIMessage> toUIMessages(List<EMMessage> boxMessages) {
        if (boxMessages == null) {
            return null;
        }
        List<IMUIMessage> imuiMessages = new ArrayList<IMUIMessage>();
        for (int i = 0; i < boxMessages.size(); i++) {
            imuiMessages.add(toUIMessage(boxMessages.get(i)));
        }
        return imuiMessages;
    }

}
