// Stand-in for the OnePlus account SDK's HTTP answer: its status and body text.
package com.ixlalor.accountsdk.http;

public class HttpResponse {
    public final int code;
    public final String body;

    HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
