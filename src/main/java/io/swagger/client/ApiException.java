package io.swagger.client;

/**
 * A failed API call; getCode() is the HTTP status the server answered, or 0 when no answer came.
 */
public class ApiException extends Exception {
    private int code = 0;

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
