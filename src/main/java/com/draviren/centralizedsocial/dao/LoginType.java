/*
 * Ways a user can sign in, each tied to a fixed integer code from getNumericValue.
 */
package com.draviren.centralizedsocial.dao;

public enum LoginType {
    GUEST(0),
    EMAIL(1),
    FACEBOOK(2);

    private int numVal;

    LoginType(int pNumVal) {
        this.numVal = pNumVal;
    }

    public int getNumericValue() {
        return this.numVal;
    }
}
