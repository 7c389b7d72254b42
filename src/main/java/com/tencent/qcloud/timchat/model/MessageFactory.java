package com.tencent.qcloud.timchat.model;

import com.tencent.TIMLocationElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 消息工厂: the Message kind for a TIMMessage, by its first element; null for kinds the chat
 * cannot show.
 */
public class MessageFactory {

    public static Message getMessage(TIMMessage message) {
        if (message.getElementCount() == 0) {
            return null;
        }
        if (message.getElement(0) instanceof TIMTextElem) {
            return new TextMessage(message);
        }
        if (message.getElement(0) instanceof TIMLocationElem) {
            return new LocationMessage(message);
        }
        return null;
    }
}
