/*
 * Holds one posted event with its author, timing, view and comment counts, destinations, photos
 * and collection state, all bound to JSON keys.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;
import com.renrivik.model.response.DestInfoRes;

import java.util.ArrayList;

public class PartnerInfo extends BaseModel {

    private static final long serialVersionUID = 8071121493016187575L;

    @JSONField(name = "id")
    public String EventId;

    @JSONField(name = "member")
    public UserModel UserInfo;

    @JSONField(name = "content")
    public String EventContent;

    /**
     * The three times stay as raw strings from the added, started and ended keys.
     */
    @JSONField(name = "added")
    public String ReleaseTime;

    @JSONField(name = "started")
    public String StartTime;

    @JSONField(name = "ended")
    public String EndTime;

    @JSONField(name = "views")
    public int BrowseCount;

    @JSONField(name = "comments")
    public int EstimateCount;

    @JSONField(name = "position")
    public String CurrentLoaction;

    /**
     * RouteInfo is the single "destinations" string, while DestLists holds the "destlist" array as
     * DestInfoRes objects.
     */
    @JSONField(name = "destinations")
    public String RouteInfo;

    @JSONField(name = "destlist")
    public ArrayList<DestInfoRes> DestLists;

    @JSONField(name = "photos")
    public ArrayList<ImgModel> ImgList;

    /**
     * IsCollect and CollectId come from the same keys that ProductInfo uses.
     */
    @JSONField(name = "iscollect")
    public boolean IsCollect;

    @JSONField(name = "collectid")
    public String CollectId;
}
