/*
 * Stand-in for the Tapjoy SDK: told the answer to a points query.
 */
package com.tapjoy;

public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
