/*
 * Android test that runs the ID-card helpers on one fixed 18-digit number and prints the
 * validation message, without asserting anything.
 */
package com.renrivik.test;

import android.test.AndroidTestCase;

import com.renrivik.util.CheckCardIdUtil;

import java.io.UnsupportedEncodingException;

public class Test extends AndroidTestCase {

	public void testValidateCard() throws UnsupportedEncodingException {
		String idCard = "110101200001010000";
		CheckCardIdUtil.getGenderByIdCard(idCard);
		String message = CheckCardIdUtil.validateCard(idCard);
		System.out.println(message);
	}
}
