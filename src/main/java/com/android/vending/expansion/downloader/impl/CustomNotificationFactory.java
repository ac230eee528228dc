/*
 * Supplies the download notification as a new V3CustomNotification on each call.
 */
package com.android.vending.expansion.downloader.impl;

/**
 * 
 * Creates the custom download notification.
 * 
 */
public class CustomNotificationFactory {
	
	 public static DownloadNotification.ICustomNotification createCustomNotification() {

		return new V3CustomNotification();
	 }

	}
