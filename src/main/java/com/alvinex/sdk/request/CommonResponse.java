/*
 * The SDK server's answer: a code, a message and the data of type T. Code 200 is success; a
 * failure's message is shown to the user.
 */
package com.alvinex.sdk.request;

public class CommonResponse<T> {
    private int code;
    private String msg;
    private T data;

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccessful() {
        return code == 200;
    }

    public boolean needDisplayMsg() {
        return !isSuccessful();
    }
}
