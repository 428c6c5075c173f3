/*
 * Unchecked exception that carries an integer error code along with its message; instances never
 * change, so a new message always comes from a copy.
 */
package cc.quicklogin.sdk.core;

/**
 * SDK 请求错误：错误码加错误信息
 *
 */
public class RequestException extends RuntimeException {
    private final int errorCode;
    private final String errorMessage;

    public RequestException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        // The message is kept in its own field and also passed to the superclass, so
        // getErrorMessage and getMessage return the same text.
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 同一错误码，换一条错误信息
     */
    public RequestException withMessage(String message) {
        return new RequestException(errorCode, message);
    }

    /**
     * Same result as withMessage: a new exception with this code and the given message.
     */
    public RequestException create(String message) {
        return withMessage(message);
    }
}
