/*
 * Declares only a serial version id and no fields of its own.
 */
package com.renrivik.model;

import com.renrivik.BaseModel;

public class RouteModel extends BaseModel{

	private static final long serialVersionUID = 5699646691479231341L;

}
