/* Stand-in for the Facebook SDK 3 GraphUser: the signed-in user's profile as the Graph API gives it. */
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getName();

	String getFirstName();

	String getLastName();

	String getUsername();

	Object getProperty(String propertyName);
}
