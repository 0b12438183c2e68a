/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): the answer to an
 * item data request; the app reads nothing from it.
 */
package com.amazon.inapp.purchasing;

public class ItemDataResponse
{
}
