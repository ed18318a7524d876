package com.cyverel.baselibrary.data.bean;

/**
 * Common reply head {status, message}: status 1 = ok, 2 = not logged in. Kotlin callers read both
 * the fields and the getters.
 */
public class BaseBean {
    public int status;
    public String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
