/*
 * Stand-in for the Hyphenate IM checked exception, written for this project from its callers.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
