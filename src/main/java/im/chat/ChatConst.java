/*
 * Kinds of chat rooms of the remote-diagnosis messaging.
 */
package im.chat;

public class ChatConst {
    public enum RoomType {
        single,
        group
    }
}
