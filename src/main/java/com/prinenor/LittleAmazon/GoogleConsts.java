package com.prinenor.LittleAmazon;

/**
 * Names and codes of the requests to the Play Store billing service and of its answers.
 */
public class GoogleConsts
{
	/** The answers of the billing service, in the order of their codes */
	public enum ResponseCode
	{
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/** The answer of the given code; an unknown code is an error */
		public static ResponseCode valueOf(int index)
		{
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length)
			{
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	/** The states of a purchase, in the order of their codes */
	public enum PurchaseState
	{
		PURCHASED,
		CANCELED,
		REFUNDED;

		/** The state of the given code */
		public static PurchaseState valueOf(int index)
		{
			return PurchaseState.values()[index];
		}
	}

	/** Binding to the billing service */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";

	/** Keys of a request */
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

	/** Keys of an answer */
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BILLING_RESPONSE_ORDER_ID = "ORDER_ID";
	public static final String BILLING_RESPONSE_PURCHASE_STATE = "PURCHASE_STATE";
	public static final String BILLING_RESPONSE_PURCHASE_TIME = "PURCHASE_TIME";
}
