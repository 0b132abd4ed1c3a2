/*
 * Holds one server reply: the action it answers, its body text, its HTTP status code and a uid.
 * The constructor sets all four, and each can be replaced later through its setter.
 */
package com.talsarel.net;

public class RemoteServerResponseContent {
    private int statusCode;
    private String action;
    private String responseText;
    private String uid;

    /**
     * The parameter order is action, text, status, uid, so callers must not swap the two strings
     * that come first.
     */
    public RemoteServerResponseContent(String _action, String _responseText, int _statusCode,String _uid) {
        this.action = _action;
        this.responseText = _responseText;
        this.statusCode = _statusCode;
        this.uid = _uid;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getAction() {
        return action;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
