package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean;

/**
 * The server's reply to data requests: code 0 is success, and data holds the rows as JSON text.
 */
public class ReturnDatabean2
{
    private int code;
    private String message;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
