/*
 * Stand-in for KT olleh market's API answer base class, not rebuilt here.
 */
package com.kt.olleh.inapp.net;

public class Response
{
}
