/*
 * Stand-in for the T store in-app billing library's ItemUse (com.feelingk.iap.net), which is not
 * rebuilt here: an item's use record, only a type in the listener (the stand-in never sends one).
 */
package com.feelingk.iap.net;

public class ItemUse
{
}
