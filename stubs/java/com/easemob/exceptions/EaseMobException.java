// Stand-in for the legacy EaseMob 2.x SDK's EaseMobException (not served by any registry): error code + message.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private static final long serialVersionUID = 1L;

    protected int errorCode = -1;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
