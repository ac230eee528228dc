/*
 * Stand-in for the AdWhirl ad SDK's configuration manager: keeps how long a fetched configuration lasts.
 */
package com.adwhirl;

public class AdWhirlManager
{
	public static long configExpireTimeout;

	public static void setConfigExpireTimeout(long timeout)
	{
		configExpireTimeout = timeout;
	}
}
