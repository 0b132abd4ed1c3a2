package com.talsarel.net;

/**
 * Holds one server reply: the action it answers, its body text and its HTTP status code. The
 * constructor sets all three, and each setter can replace one of them later.
 */
public class ServerResponseContent {
    private int statusCode;
    private String action;
    private String responseText;

    /**
     * The parameter order is action, text, then status code.
     */
    public ServerResponseContent(String _action, String _responseText, int _statusCode) {
        this.action = _action;
        this.responseText = _responseText;
        this.statusCode = _statusCode;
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
}
