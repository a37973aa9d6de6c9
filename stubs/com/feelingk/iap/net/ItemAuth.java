/*
 * Stand-in for the T store in-app billing library's ItemAuth (com.feelingk.iap.net), which is not
 * rebuilt here: an item's purchase record, only a type in the listener (the stand-in never sends one).
 */
package com.feelingk.iap.net;

public class ItemAuth
{
}
