// Stand-in for com.sd.core.network.http.HttpException (vendor library com.sd.core, not available).
package com.sd.core.network.http;

public class HttpException extends Exception {

    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
