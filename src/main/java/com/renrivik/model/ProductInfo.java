/*
 * Holds one product as the server returns it: identity, pricing, route text, nested images and
 * collection state bound to JSON keys. These are followed by fields matched by their own names,
 * including per-day prices and red packages.
 */
package com.renrivik.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renrivik.BaseModel;

import java.util.ArrayList;

public class ProductInfo extends BaseModel {

    private static final long serialVersionUID = 7390689374757017229L;

    @JSONField(name = "productid")
    public String ProductID;

    @JSONField(name = "productname")
    public String ProductName;

    @JSONField(name = "productsmallname")
    public String ProductSmallName;

    /**
     * ProductPrice is a double, while the per-day prices in DayInfo are ints.
     */
    @JSONField(name = "productprice")
    public double ProductPrice;

    @JSONField(name = "tradeinfo")
    public String TradeInfo;

    @JSONField(name = "productno")
    public String ProductNo;

    @JSONField(name = "dests")
    public String CrossCitys;

    /**
     * EstimateCount is a String read from the "satisfaction" key.
     */
    @JSONField(name = "satisfaction")
    public String EstimateCount;

    @JSONField(name = "departure")
    public String DepartureLoc;

    @JSONField(name = "imageinfo")
    public ImgModel ImageInfo;

    @JSONField(name = "carimg")
    public ImgModel CarImg;

    @JSONField(name = "producttype")
    public String ProductType;

    @JSONField(name = "effectivedate")
    public int EffectiveDate;

    @JSONField(name = "productcontent")
    public String ProductContent;

    @JSONField(name = "iscollect")
    public boolean IsCollect;

    @JSONField(name = "collectid")
    public String CollectId;

    @JSONField(name = "feedes")
    public String FeeDes;

    @JSONField(name = "profileurl")
    public String ProfileUrl;

    @JSONField(name = "mapimg")
    public ImgModel MapImg;
    /**
     * The fields from here on have no annotation, so their own names serve as JSON keys.
     */
    public String linkman;
    public String linkman_mobile;
    public int question;
    public String lovereason;
    public String tags;
    /**
     * Each entry is a DayInfo, whose dated, cost, childcost, monthd and yeard keys fill its date
     * and prices.
     */
    public ArrayList<DayInfo> dailys;
    public String constract;
    public double adultcost;
    public double childcost;
    public int costmode;
    public String modenote;
    /**
     * Holds RedPackageModel entries.
     */
    public ArrayList<RedPackageModel> models;
    public String acurl;
}
