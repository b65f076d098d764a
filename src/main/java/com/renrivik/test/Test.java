package com.renrivik.test;

import android.test.AndroidTestCase;

import com.renrivik.util.CheckCardIdUtil;

import java.io.UnsupportedEncodingException;

public class Test extends AndroidTestCase {

	public void testSdState() throws UnsupportedEncodingException {
		String name = "110101200001010000";
		// The returned gender is discarded; only the validateCard message is printed.
		CheckCardIdUtil.getGenderByIdCard(name);
		String message = CheckCardIdUtil.validateCard(name);
		System.out.println(message);
	}
}
