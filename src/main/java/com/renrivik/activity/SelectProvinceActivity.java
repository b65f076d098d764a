/*
 * Shows a list of provinces for picking a place of departure and returns the chosen name to the
 * caller. The current city from BaseApplication, or 成都 when none is known, is inserted at the top
 * and labelled as the located city. initEvents then builds a letter-to-position index over the
 * list so that touching a letter in LetterListView jumps the list to the first row with that
 * letter. Tapping any row returns its name under the "province" extra with RESULT_OK and closes
 * the screen.
 */
package com.renrivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivik.BaseActivity;
import com.renrivik.BaseApplication;
import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.model.ProvinceInfo;
import com.renrivik.util.ChineseCharToEn;
import com.renrivik.view.LetterListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：选择城市页面
 */
public class SelectProvinceActivity extends BaseActivity {

    private ListView mProvinceListView;
    private LetterListView mLetterListView;
    private BaseListAdapter<ProvinceInfo> mAdapter;

    private ArrayList<ProvinceInfo> mProvLists;

    private HashMap<String, Integer> alphaIndexer;
    private String[] sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleAndTipValue("选择出发地");
        mProvLists = ProvinceInfo.getProvinceInfo(SelectProvinceActivity.this);
        ProvinceInfo location = new ProvinceInfo();
        String city = BaseApplication.getInstance().getCityName();
        if (city == null || "".equals(city)) {
            city = "成都";
        }
        location.ProvinceName = city;
        // The letter key of the inserted city comes from its first character only, so it can take
        // part in the letter index like the loaded rows.
        location.ProvinceChar = ChineseCharToEn.getFirstLetter(city.substring(0, 1));
        mProvLists.add(0, location);
        mProvinceListView = (ListView) findViewById(R.id.province_list);
        mAdapter = new BaseListAdapter<ProvinceInfo>(mContext, mProvLists, R.layout.prov_list_item) {
            @Override
            public void getView(BaseViewHolder holder, final ProvinceInfo t) {
                TextView tv = (TextView) holder.getView(R.id.prov_list_tv);
                // Position 0 is always the inserted location entry, so only that row gets the
                // located-city prefix.
                if (holder.getPosition() == 0) {
                    tv.setText("定位城市：" + t.ProvinceName);
                } else {
                    tv.setText(t.ProvinceName);
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent();
                        intent.putExtra("province", t.ProvinceName);
                        SelectProvinceActivity.this.setResult(Activity.RESULT_OK, intent);
                        SelectProvinceActivity.this.finish();
                    }
                });
            }
        };
        mLetterListView = (LetterListView) findViewById(R.id.province_letter);
    }

    @Override
    protected void initEvents() {
        alphaIndexer = new HashMap<String, Integer>();
        sections = new String[mProvLists.size()];
        // Records the index where each run of equal letters begins, e.g. letters C, A, A, B give
        // C→0, A→1, B→3; sections holds the letter at those indexes and null elsewhere. A letter
        // that starts a second run later on overwrites its earlier index.
        for (int i = 0; i < mProvLists.size(); i++) {
            String currentStr = mProvLists.get(i).ProvinceChar;
            // A single space before index 0 makes the first row always start a run.
            String previousStr = (i - 1) >= 0 ? mProvLists.get(i - 1).ProvinceChar : " ";
            if (!previousStr.equals(currentStr)) {
                String name = mProvLists.get(i).ProvinceChar;
                alphaIndexer.put(name, i);
                sections[i] = name;
            }
        }
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mProvinceListView.setAdapter(mAdapter);
    }

    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no entry in the index leave the list where it is.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                mProvinceListView.setSelection(position);
            }
        }
    }
}
