/*
 * A chat with the other party of a remote diagnosis (its user id and name); makes the messages
 * sent to it.
 */
package message.model;

import im.chat.ChatConst;

public class ChatRoom {
    private final String otherUserId;
    private final String otherUserName;
    private final ChatConst.RoomType type;

    public ChatRoom(String otherUserId, String otherUserName, ChatConst.RoomType type) {
        this.otherUserId = otherUserId;
        this.otherUserName = otherUserName;
        this.type = type;
    }

    /** A new message of the given kind (1 text, 10 command) to this room. */
    public ChatMessage createMessage(int messageType) {
        return new ChatMessage(otherUserId, otherUserName, type, messageType);
    }
}
