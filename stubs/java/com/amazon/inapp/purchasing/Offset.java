/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): where a purchase
 * updates request starts.
 */
package com.amazon.inapp.purchasing;

public enum Offset
{
	BEGINNING
}
