/*
 * Shows a departure-date picker for the ProductInfo passed in the extras. It asks route-daily for
 * that product's daily prices, turns them into cost and full-status maps keyed by date, and lets
 * TimeUtil build the month and row lists that CalendarListAdapter draws. The adapter is built over
 * the same mRowDataList that the request's callback later fills, so that callback only needs
 * notifyDataSetChanged. Depending on the type extra, a tapped day is either handed on to order
 * creation or returned to the caller.
 */
package com.renrivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.adapter.CalendarListAdapter;
import com.renrivik.model.CalendarRowData;
import com.renrivik.model.DayInfo;
import com.renrivik.model.MonthCalendarData;
import com.renrivik.model.NetError;
import com.renrivik.model.ProductInfo;
import com.renrivik.model.response.CalendarPriceRes;
import com.renrivik.util.TimeUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 团期选择界面
 */
public class CalendarActivity extends BaseActivity implements CalendarListAdapter.OnDayListener {
    // 30天
    private static final int DAY_NUM = 30;
    private ProductInfo mProductInfo;
    private ListView mListView;
    private CalendarListAdapter mListAdapter;
    /**
     * TimeUtil.getDayList fills this list in place, and the adapter holds the same list, so it
     * must be added to, never replaced.
     */
    private ArrayList<CalendarRowData> mRowDataList;
    private ArrayList<MonthCalendarData> mCalendarDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndTipValue("团期选择");
        setContentView(R.layout.activity_calendar);

        mCalendarDataList = new ArrayList<MonthCalendarData>();
        mRowDataList = new ArrayList<CalendarRowData>();

        // Requires a ProductInfo under productInfo, because initData reads its ProductID at once.
        mProductInfo = (ProductInfo) getIntent().getExtras().getSerializable("productInfo");
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mListView = (ListView) findViewById(R.id.calendar_list);
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void initEvents() {
        initData();
        // The adapter is built over mRowDataList whether or not rows have arrived yet; the success
        // callback fills that list and notifies the adapter.
        mListAdapter = new CalendarListAdapter(mContext, mRowDataList);
        mListView.setAdapter(mListAdapter);
        mListAdapter.setOnDayListener(this);
    }

    private void initData() {
        JSONObject objParam = new JSONObject();
        objParam.put("id", mProductInfo.ProductID);
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // The result is parsed twice: once as a DayInfo list kept on the product for order
                // creation, and once item by item as CalendarPriceRes to build the two maps keyed
                // by dated.
                JSONArray arrays = JSON.parseArray(result);
                mProductInfo.dailys = (ArrayList<DayInfo>) JSON.parseArray(result, DayInfo.class);
                int len = arrays.size();
                HashMap<String, Integer> priceMap = new HashMap<String, Integer>();
                HashMap<String, Integer> fullMap = new HashMap<String, Integer>();
                for (int i = 0; i < len; i++) {
                    CalendarPriceRes priceInfo = JSON.parseObject(arrays.getString(i), CalendarPriceRes.class);
                    // If a dated value repeats, the later entry overwrites the earlier one, so the
                    // last cost and isfull for that date win.
                    priceMap.put(priceInfo.dated, priceInfo.cost);
                    fullMap.put(priceInfo.dated, priceInfo.isfull);
                }
                // EffectiveDate sets how many days the calendar covers; zero or less falls back to
                // DAY_NUM, so 0 gives 30 days and 45 gives 45.
                int day = mProductInfo.EffectiveDate;
                if (day <= 0) {
                    day = DAY_NUM;
                }
                TimeUtil.getDayList(day, mCalendarDataList, mRowDataList,
                        priceMap, fullMap);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                // On failure the rows stay empty and only the error text is shown.
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "route-daily", objParam);
    }

    /**
     * The type extra defaults to 1. Type 1 hands the product, its route-daily days with the picked
     * one selected, to order creation. Type 2 returns depTime and price to the caller with
     * RESULT_OK. Any other type just closes.
     */
    @Override
    public void onDayClick(DayInfo dayInfo) {

        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            Bundle bundle = getIntent().getExtras();
            // The year, month and day are joined with hyphens as they are, with no zero padding
            // added here.
            bundle.putString("depTime", dayInfo.Year + "-" + dayInfo.Month + "-"
                    + dayInfo.Day);
            bundle.putInt("price", dayInfo.Price);
            // Every daily whose DateInfo matches the tapped day gets isSelect 1 and all others are
            // reset to 0, so an earlier pick does not stay marked.
            for (DayInfo daily : mProductInfo.dailys)
                daily.isSelect = daily.DateInfo.equals(dayInfo.DateInfo) ? 1 : 0;
            CreateOrderActivity.setProductInfo(mContext, mProductInfo);
        } else if (type == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("depTime", dayInfo.Year + "-" + dayInfo.Month + "-"
                    + dayInfo.Day);
            bundle.putInt("price", dayInfo.Price);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
