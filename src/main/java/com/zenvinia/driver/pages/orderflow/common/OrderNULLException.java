/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.zenvinia.driver.pages.orderflow.common;

/**
 * 找不到Order NULL异常
 */
public class OrderNULLException extends Exception {

    public OrderNULLException(String message) {
        super(message);
    }
}
