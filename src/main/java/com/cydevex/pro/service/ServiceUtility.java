/*
 * Holds a log tag and a static DLog instance for service code.
 */
package com.cydevex.pro.service;

import com.cydevex.pro.utils.DLog;

public class ServiceUtility {
	private static final String TAG = "Service Utility";
	private static DLog log = new DLog();
}
