package com.frame.ui;

/**
 * Told what the user did in SubmitUserInfoDialog: action "Y" (submitted) or "N" (declined), with
 * the name, phone number and SMS code entered and the id of the code sent.
 */
public interface IChooseFinance {
	void feedbacnUserInfo(String action, String userName, String userPhonenum, String vcode, String verificationId);
}
