/*
 * Result codes that each carry a fixed integer, with getValue for the integer and getResultCode
 * for the reverse lookup.
 */
package com.draviren.easylib.modules;

public enum ResultCodes {
    
    INVALID_PARAMS(1001),
    SETUP_FAILED(1002),
    QUERY_INVENTORY_FAILED(1003),
    UNEXPECTED_ERROR(1004),
    CONSUMPTION_ERROR(1005),
    CONSUMPTION_FAILED(1006),
    CONSUMPTION_SUCCESSFUL(2006),
    PURCHASE_SUCCESSFUL(1007),
    PURCHASE_FAILED(2007),
    PURCHASE_CANCELLED(1008),
    ALREADY_OWN_ITEM(7);

  private final int code;

  ResultCodes(int code) {
    this.code = code;
  }
  
  public int getValue(){
      return this.code;
  }
  
  public static ResultCodes getResultCode(int code)
  {
      // Does a linear scan over every constant; an integer that matches none, such as 0, throws
      // IllegalArgumentException instead of returning null.
      ResultCodes[] codes = ResultCodes.values();

      for(ResultCodes val : codes)
      {
           if (val.code == code )
           {
              return val;
           }
      }
      
      throw new IllegalArgumentException("IllegalArgument! Code not found.");
  }
}
