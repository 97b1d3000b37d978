/*
 * Stand-in for the Hyphenate chat SDK's HyphenateException: thrown by EMClient.createAccount,
 * e.g. for a user name that is already taken.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
