/*
 * Carries one memo message in a public field.
 */
package com.welnevo.gambit.model;

public class PostMemo {

    public String message;

    public PostMemo(String message) {
        this.message = message;
    }
}
