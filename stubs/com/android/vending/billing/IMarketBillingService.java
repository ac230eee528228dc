/*
 * Stand-in for the Play Store's billing service interface (its AIDL), for a service in the same
 * process only: asInterface gives the service's own binder, and null for any other.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface
{
	/** Sends one request; the answer holds its response code and, for a purchase made, the order */
	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IMarketBillingService asInterface(IBinder binder)
		{
			return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder()
		{
			return this;
		}
	}
}
