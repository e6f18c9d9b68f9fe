/*
 * One chat message to the other party of a remote diagnosis: receiver, room kind, message kind,
 * text and extras (JSON), written as one JSON object by toJson.
 */
package message.model;

import org.json.JSONException;
import org.json.JSONObject;

import im.chat.ChatConst;

public class ChatMessage {
    private final String to;
    private final String toName;
    private final ChatConst.RoomType roomType;
    private final int type;
    /**
     * Never null: setContent turns null into "", so toJson always writes a string.
     */
    private String content = "";
    /**
     * Never null, for the same reason: setExtras replaces null with an empty object.
     */
    private JSONObject extras = new JSONObject();

    public ChatMessage(String to, String toName, ChatConst.RoomType roomType, int type) {
        this.to = to;
        this.toName = toName;
        this.roomType = roomType;
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setText(String text) {
        setContent(text);
    }

    public String getContent() {
        return content;
    }

    /**
     * JSONObject.put rejects some values, for example a NaN or infinite number; the checked
     * JSONException becomes an unchecked one, so callers need no try block.
     */
    public void putExtra(String key, Object value) {
        try {
            extras.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad extra " + key, e);
        }
    }

    /**
     * Replaces every extra added before by putExtra, and keeps the given object itself, so later
     * changes to it show up in toJson.
     */
    public void setExtras(JSONObject extras) {
        this.extras = extras == null ? new JSONObject() : extras;
    }

    public void setExtra(JSONObject extras) {
        setExtras(extras);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Null fields fall back to "" or the single room kind, so the receiver always finds
            // all six keys.
            json.put("to", to == null ? "" : to);
            json.put("toName", toName == null ? "" : toName);
            json.put("roomType", roomType == null ? ChatConst.RoomType.single.name() : roomType.name());
            json.put("type", type);
            json.put("content", content);
            json.put("extras", extras);
        } catch (JSONException e) {
            // Wraps the checked JSONException so toJson can be called without a try block.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
