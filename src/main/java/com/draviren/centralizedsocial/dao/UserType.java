/*
 * User roles, each tied to a fixed integer code from getNumericValue.
 */
package com.draviren.centralizedsocial.dao;

public enum UserType {
	NORMAL(0),
	QA(1),
	ADMIN(2);
	
	private int numVal;
	
	UserType(int pNumVal) {
		this.numVal = pNumVal;
	}
	
	public int getNumericValue() {
		return this.numVal;
	}
}
