/*
 * Holds an error code and a message as plain public fields.
 */
package com.renrivik.model;

import com.renrivik.BaseModel;

import java.io.Serializable;

public class NetError extends BaseModel implements Serializable{

	private static final long serialVersionUID = 6202954325498875581L;

	public int ErrorCode;
	
	public String ErrorMsg;
}
