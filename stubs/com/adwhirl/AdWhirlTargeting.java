/*
 * Stand-in for the AdWhirl ad SDK's targeting settings: keeps what the app sets.
 */
package com.adwhirl;

/**
 * Each setter stores its value in a static field nothing reads.
 */
public class AdWhirlTargeting
{
	public enum Gender
	{
		UNKNOWN, MALE, FEMALE
	}

	private static int age;
	private static Gender gender = Gender.UNKNOWN;
	private static String keywords;
	private static String postalCode;
	private static boolean testMode;

	public static void setAge(int value)
	{
		age = value;
	}

	public static void setGender(Gender value)
	{
		gender = value;
	}

	public static void setKeywords(String value)
	{
		keywords = value;
	}

	public static void setPostalCode(String value)
	{
		postalCode = value;
	}

	public static void setTestMode(boolean value)
	{
		testMode = value;
	}
}
