/*
 * Declares an empty abstract class holding no members at all.
 */
package com.evrivel.mobile.eossdk;

public abstract class EOSSDKStub
{
}
