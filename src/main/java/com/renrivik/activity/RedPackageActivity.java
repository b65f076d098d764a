/*
 * Shows the user's red packages in one ListView, and a RadioGroup switches between the usable list
 * from "coupon-index" and the unusable list from "coupon-history". Each tab has its own list and
 * adapter. Callers clear the tab's list before fetching, and the success callback appends the
 * parsed items, shows or hides the empty-state text, and installs that tab's adapter on the shared
 * ListView. mIsUse records the selected tab, so onResume reloads the same tab and row clicks open
 * product details only on the usable tab.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.model.RedPackageModel;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;

import java.util.ArrayList;

public class RedPackageActivity extends BaseActivity {

    private RadioGroup mPackageRg;

    /**
     * Starts true, so the first onResume loads the usable list.
     */
    private boolean mIsUse = true;

    private ListView mListView;

    private TextView mNoDataTv;

    /**
     * Backs mVisibleAdapter, and row clicks index into it by position.
     */
    private ArrayList<RedPackageModel> mVisiblePackageLists;

    /**
     * Backs mInvisibleAdapter; the unusable rows have no click action.
     */
    private ArrayList<RedPackageModel> mInVisiblePackageLists;

    private BaseListAdapter<RedPackageModel> mVisibleAdapter;

    private BaseListAdapter<RedPackageModel> mInvisibleAdapter;

    /**
     * One 20 px size span shared by the price text of every row in both adapters.
     */
    private AbsoluteSizeSpan mSizeSpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_package);
        setTitleAndTipValue("我的红包");
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mSizeSpan = new AbsoluteSizeSpan(20);
        mNoDataTv = (TextView) findViewById(R.id.red_package_tip_tv);
        mVisiblePackageLists = new ArrayList<RedPackageModel>();
        mInVisiblePackageLists = new ArrayList<RedPackageModel>();
        mPackageRg = (RadioGroup) findViewById(R.id.red_package_rg);
        mListView = (ListView) findViewById(R.id.red_package_list);
        mVisibleAdapter = new BaseListAdapter<RedPackageModel>(mContext, mVisiblePackageLists,
                R.layout.item_visible_red_package) {

            @Override
            public void getView(BaseViewHolder holder, RedPackageModel t) {
                String price = "¥" + t.cost;
                SpannableString span = new SpannableString(price);
                // The span covers index 0 to 1, only the currency sign; for example, cost 50 gives
                // "¥50" with just the sign at 20 px.
                span.setSpan(mSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.red_package_visible_price_tv, span);
                holder.setText(R.id.red_package_visible_product_title_tv, t.route_title);
                // The date range is shown as start, a joining character, then end.
                holder.setText(R.id.red_package_visible_product_date_tv, t.started + "到"
                        + t.ended);
            }
        };
        // Same binding as the usable adapter but with the unusable row layout and its view ids.
        mInvisibleAdapter = new BaseListAdapter<RedPackageModel>(mContext, mInVisiblePackageLists,
                R.layout.item_invisible_red_package) {

            @Override
            public void getView(BaseViewHolder holder, RedPackageModel t) {
                String price = "¥" + t.cost;
                SpannableString span = new SpannableString(price);
                span.setSpan(mSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.red_package_invisible_price_tv, span);
                holder.setText(R.id.red_package_invisible_product_title_tv, t.route_title);
                holder.setText(R.id.red_package_invisible_product_date_tv, t.started + "到"
                        + t.ended);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the selected tab is reloaded, and its list is cleared first because the success
        // callbacks append.
        if (mIsUse) {
            mVisiblePackageLists.clear();
            getVisibleRedPackage();
        } else {
            mInVisiblePackageLists.clear();
            getInVisibleRedPackage();
        }
    }

    @Override
    protected void initEvents() {
        mPackageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each switch refetches the chosen tab, so its data is fresh every time it is
                // selected.
                switch (checkedId) {
                    case R.id.red_package_visible_rb:
                        mVisiblePackageLists.clear();
                        getVisibleRedPackage();
                        // The flag is set after the request starts, but the callback runs later
                        // and does not read it.
                        mIsUse = true;
                        break;
                    case R.id.red_package_invisible_rb:
                        mInVisiblePackageLists.clear();
                        getInVisibleRedPackage();
                        mIsUse = false;
                        break;

                    default:
                        break;
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unusable entries do nothing when clicked.
                if (mIsUse) {
                    Bundle bundle = new Bundle();
                    // The package's route_id goes to the detail screen under the "productInfo"
                    // key.
                    bundle.putString("productInfo", mVisiblePackageLists.get(position).route_id);
                    IntentUtil.redirect(mContext, ProductDetailActivity.class, bundle);
                }

            }
        });

    }

    /**
     * 获得不可用的红包
     */
    @SuppressWarnings("unchecked")
    private void getInVisibleRedPackage() {
        // No parameters are sent; the request is named only by "coupon-history".
        JSONObject objParam = new JSONObject();
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                JSONArray arrays = JSON.parseArray(result);
                int len = arrays.size();
                // Items are appended, so the caller's clear is what prevents duplicates.
                for (int i = 0; i < len; i++) {
                    mInVisiblePackageLists.add(JSON.parseObject(
                            arrays.getString(i), RedPackageModel.class));
                }
                if (mInVisiblePackageLists.size() > 0) {
                    mNoDataTv.setVisibility(View.GONE);
                } else {
                    mNoDataTv.setVisibility(View.VISIBLE);
                }
                // Installing the adapter on every success switches the shared ListView to this
                // tab's rows.
                mListView.setAdapter(mInvisibleAdapter);
                mInvisibleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                // On failure the list stays as the caller left it and the adapter is not swapped.
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }

        }, "coupon-history", objParam);
    }

    /**
     * 获得可用的红包
     */
    @SuppressWarnings("unchecked")
    private void getVisibleRedPackage() {
        // Sends an empty parameter object to "coupon-index".
        JSONObject objParam = new JSONObject();
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                JSONArray arrays = JSON.parseArray(result);
                int len = arrays.size();
                for (int i = 0; i < len; i++) {
                    mVisiblePackageLists.add(JSON.parseObject(
                            arrays.getString(i), RedPackageModel.class));
                }
                if (mVisiblePackageLists.size() > 0) {
                    mNoDataTv.setVisibility(View.GONE);
                } else {
                    mNoDataTv.setVisibility(View.VISIBLE);
                }
                // Installing the adapter here switches the shared ListView back to the usable
                // rows.
                mListView.setAdapter(mVisibleAdapter);
                mVisibleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }

        }, "coupon-index", objParam);
    }

}
