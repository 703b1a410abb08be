/*
 * Logging facade with Android-style d, e, i, v, w and error methods. Each method only acts inside
 * an if on SHOW_LOG, which is a final field set to false, so every call returns without producing
 * output.
 */
package com.cydevex.pro.utils;

public class DLog {

	private final boolean SHOW_LOG = false;

	private final String DEBUG = "DEBUG";

	public void d(String TAG, String msg) {
		if (SHOW_LOG) {
		}
	}

	public void e(String TAG, String msg) {
		if (SHOW_LOG) {
		}
	}

	public void i(String TAG, String msg) {
		if (SHOW_LOG) {
		}
	}

	public void v(String TAG, String msg) {
		if (SHOW_LOG) {
		}
	}

	public void w(String TAG, String msg) {
		if (SHOW_LOG) {
		}
	}

	public void e(String msg) {
		if (SHOW_LOG) {
		}
	}

	public void i(String msg) {
		if (SHOW_LOG) {
		}
	}

	public void error(String TAG, String msg) {
		if (SHOW_LOG) {
			if (msg == null) {
				msg = "Error returned but no further info";
			}
		}
	}


	public void error(String msg) {
    	if (SHOW_LOG) {
    		if (msg == null) {
    			msg = "Error returned but no further info";
    		}
    	}
    }
}
