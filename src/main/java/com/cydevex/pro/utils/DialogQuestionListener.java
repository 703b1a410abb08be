package com.cydevex.pro.utils;

/**
 * Button callbacks that DialogQuestion invokes just before it dismisses itself.
 */
public interface DialogQuestionListener {

	void btnOkClick();

	void btnNoClick();
}
