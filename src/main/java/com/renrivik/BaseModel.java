/*
 * Empty Serializable base for models, with a fixed serialVersionUID.
 */
package com.renrivik;

import java.io.Serializable;

public class BaseModel implements Serializable{
	private static final long serialVersionUID = 314150703694355606L;

}
