/*
 * Sends HTTP requests through one shared OkHttpClient: a GET with no body, or a POST with the
 * given string as a UTF-8 JSON body. Both enqueue the call and return at once. The callback then
 * runs off the calling thread, so it must post back to the main thread before it touches views.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.net;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous GET and JSON POST requests; the callback runs on an OkHttp worker thread.
 */
public class Okhttp {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static void sendOkHttpRequestGet(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public static void sendOkHttpRequestPost(String url, String json, Callback callback) {
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
