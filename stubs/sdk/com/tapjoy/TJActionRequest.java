/* Stand-in for the Tapjoy SDK action request, a type the placement listener names; nothing makes one. */
package com.tapjoy;

public interface TJActionRequest {
}
