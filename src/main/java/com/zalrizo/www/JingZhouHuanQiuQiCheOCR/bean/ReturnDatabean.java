/*
 * A plain holder for a server reply's code and message, filled from the JSON keys of the same
 * names; ReturnDatabean2 adds a data field to it.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean;

/**
 * The server's reply to the connection test: {"code":0,"message":...}.
 */
public class ReturnDatabean
{
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
