/*
 * Stand-in for the licensing library's licence check. There is no licence server here: every check
 * refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
	/** Told the result of a check */
	public interface Callback
	{
		void dontAllow();
	}

	public LicenseChecker(Context context, String publicKey, byte[] salt)
	{
	}

	public void checkAccess(Callback callback)
	{
		callback.dontAllow();
	}
}
