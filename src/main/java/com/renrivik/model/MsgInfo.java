/*
 * Holds one message record whose public field names double as its keys, since no field carries a
 * JSON annotation.
 */
package com.renrivik.model;

import com.renrivik.BaseModel;

public class MsgInfo extends BaseModel {

    private static final long serialVersionUID = 7492717624370402543L;
    public String id;
    public String member_id;
    public String content;
    public String tar_id;
    public int cag;
    public int category;
    public long added;

    public int isread;
    public String mem_id;
}
