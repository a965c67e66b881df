package com.app.ffcs.model;

/**
 * Result of an app-server call: success flag and the reply body (or error text).
 */
public class RetModel {
    private boolean success;
    private String message;

    public RetModel() {
    }

    public RetModel(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
