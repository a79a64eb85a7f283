package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean;

/**
 * The server's reply to data requests: code 0 is success, and data holds the rows as JSON text.
 */
public class ReturnDatabean2 extends ReturnDatabean
{
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
