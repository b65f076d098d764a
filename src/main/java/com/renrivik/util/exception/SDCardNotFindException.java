/*
 * Unchecked exception for a missing SD card. Both constructors only pass through to
 * RuntimeException, so callers need not declare it.
 */
package com.renrivik.util.exception;

/**
 * <p/>
 * 类名以及功能描述：SD卡没找到的异常
 */

public class SDCardNotFindException extends RuntimeException{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 643344134074922423L;

    public SDCardNotFindException() {
        super();
    }

    public SDCardNotFindException(String msg) {
        super(msg);
    }
}
