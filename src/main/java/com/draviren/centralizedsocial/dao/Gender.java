/*
 * Three gender options, each tied to a fixed integer code.
 */
package com.draviren.centralizedsocial.dao;

public enum Gender {
	UNDEFINED(0),
	MALE(1),
	FEMALE(2);
	
	private int numVal;
	
	Gender(int pNumVal) {
		this.numVal = pNumVal;
	}
	
	public int getNumericValue() {
		return this.numVal;
	}
}
