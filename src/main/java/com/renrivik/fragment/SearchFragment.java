/*
 * Shows a destination search screen that offers hot destinations, saved search history and live
 * results as the user types. The hot list is fetched once from the "search-hot" request. History
 * is stored through ConfigUtils as one JSON array string, which hot-city taps extend and the clear
 * button removes, and it is reloaded into the list on each resume. The host activity forwards text
 * changes to onEditChanged, which queries the local Location table and swaps the result list in
 * for the scroll view. Every selection ends in hideSearchBar, whose action depends on which
 * activity hosts the fragment.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.BaseActivity;
import com.renrivik.BaseFragment;
import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.activity.DestSearchListActivity;
import com.renrivik.activity.MainActivity;
import com.renrivik.activity.ProductListActivity;
import com.renrivik.model.NetError;
import com.renrivik.model.db.Location;
import com.renrivik.model.response.AreaInfoRes;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUtils;
import com.renrivik.view.FullGridView;
import com.renrivik.view.FullListView;
import com.renrivik.view.bridge.ISearchEditChanged;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * Implements ISearchEditChanged so the host activity can push its search text into onEditChanged
 * after registering this fragment.
 */
public class SearchFragment extends BaseFragment implements ISearchEditChanged {
	private TextView mClearHistoryTv;
	private FullGridView mGridView;
	private BaseListAdapter<AreaInfoRes> mHotAdapter;
	private BaseListAdapter<AreaInfoRes> mHistoryAdapter;
	private BaseListAdapter<Location> mSearchListAdapter;
	private ArrayList<AreaInfoRes> mHotCityLists;
	private ArrayList<AreaInfoRes> mHistoryLists;
	private ArrayList<Location> mSearchResultLists;
	private FullListView mListView;
	private ScrollView mScrollView;
	private ListView mSearchListView;
	/**
	 * Host kind read from the arguments: 1, 2 and 3 pick the host activity cast in initViews, and
	 * only 3 changes how hideSearchBar reacts to a selection.
	 */
	private int classType = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_search, container, false);
		// initViews must run before initEvents, because initEvents uses the clear button and the
		// history adapter that initViews creates.
		initViews(view);
		initEvents();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索");
		// Clear before reloading, because getHistoryList only appends. Without this, every resume
		// would add the saved history again.
		mHistoryLists.clear();
		getHistoryList();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索");
	}

	@Override
	public void initViews(View view) {
		mSearchResultLists = new ArrayList<Location>();
		// Bundle.getInt gives 0 when the key is absent, and then no activity is registered and
		// hideSearchBar takes its non-3 branch.
		classType = getArguments().getInt("classType");
		// Each cast must match the real host activity; registering here is what makes typing reach
		// onEditChanged.
		if (classType == 1) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.setSearchEditChanged(this);
		} else if (classType == 2) {
			ProductListActivity productActivity = (ProductListActivity) getActivity();
			productActivity.setSearchEditChanged(this);
		} else if (classType == 3) {
			DestSearchListActivity destActivity = (DestSearchListActivity) getActivity();
			destActivity.setSearchEditChanged(this);
		}
		mHotCityLists = new ArrayList<AreaInfoRes>();
		mHistoryLists = new ArrayList<AreaInfoRes>();
		mGridView = (FullGridView) view.findViewById(R.id.search_hot_city_list);
		mListView = (FullListView) view.findViewById(R.id.search_history_list);
		mScrollView = (ScrollView) view.findViewById(R.id.search_scroll_view);
		mClearHistoryTv = (TextView) view
				.findViewById(R.id.search_delete_history_tv);
		mSearchListView = (ListView) view.findViewById(R.id.search_list);
		mSearchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item is taken from the list's current adapter, because onEditChanged
						// installs a new adapter and result list on every keystroke.
						Location area = (Location) mSearchListView
								.getAdapter().getItem(position);
						hideSearchBar(area.getName());
					}
				});
		// The adapter holds the same mHotCityLists instance that initData later fills, so
		// notifyDataSetChanged alone refreshes the grid.
		mHotAdapter = new BaseListAdapter<AreaInfoRes>(mContext, mHotCityLists,
				R.layout.search_hot_list_item) {

			@Override
			public void getView(BaseViewHolder holder, AreaInfoRes t) {
				TextView cityTv = (TextView) holder
						.getView(R.id.search_hot_item_city_tv);
				cityTv.setTextColor(getResources().getColor(R.color.black));
				cityTv.setText(t.AreaName);
			}
		};
		mHistoryAdapter = new BaseListAdapter<AreaInfoRes>(mContext,
				mHistoryLists, R.layout.search_history_item) {
			@Override
			public void getView(BaseViewHolder holder, AreaInfoRes t) {
				holder.setText(R.id.search_history_value_tv, t.AreaName);
			}
		};
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						JSONArray array;
						// An empty stored string means no history yet, so a new array is started
						// instead of being parsed.
						if (ConfigUtils.getHistoryList(mContext).equals("")) {
							array = new JSONArray();
						} else {
							String listString = ConfigUtils
									.getHistoryList(mContext);
							array = JSON.parseArray(listString);
						}
						boolean isInclude = false;
						// Entries are matched by their JSON fields. An area is skipped only if
						// all its fields equal a stored entry's.
						for (int i = 0; i < array.size(); i++) {
							if (array.get(i).equals(
									JSON.toJSON(mHotCityLists
											.get(position)))) {
								isInclude = true;
							}
						}
						// A new area goes at the end, so stored history keeps first-tap order.
						if (!isInclude) {
							array.add(mHotCityLists.get(position));
						}
						// The whole array is written back even when nothing was added.
						// mHistoryLists is not touched here; the shown history catches up on the
						// next onResume.
						ConfigUtils.setHistoryList(mContext,
								array.toJSONString());
						hideSearchBar(mHotCityLists.get(position).AreaName);
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// History taps only navigate; the stored order is left as it is.
				hideSearchBar(mHistoryLists.get(position).AreaName);
			}
		});
		mListView.setAdapter(mHistoryAdapter);
		mGridView.setAdapter(mHotAdapter);
	}

	@Override
	public void initEvents() {
		mClearHistoryTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the stored string and the shown list are cleared, so the list stays empty
				// on the next resume.
				ConfigUtils.removeHistoryList(mContext);
				mHistoryLists.clear();
				mHistoryAdapter.notifyDataSetChanged();
			}
		});
		initData();
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		// Sends an empty parameter object. On success, each element of the returned JSON array is
		// parsed into an AreaInfoRes and appended.
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				JSONArray arrays = JSON.parseArray(result);
				int len = arrays.size();
				for (int i = 0; i < len; i++) {
					mHotCityLists
							.add(JSON.parseObject(arrays.getString(i),
									AreaInfoRes.class));
				}
				mHotAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				dismissDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "search-hot", objParam);
	}

	/**
	 * Appends to mHistoryLists without clearing it, so callers clear first, as onResume does.
	 */
	private void getHistoryList() {
		String cityHistory = ConfigUtils.getHistoryList(mContext);
		if (!cityHistory.equals("")) {
			JSONArray arrays = JSON.parseArray(cityHistory);
			int len = arrays.size();
			for (int i = 0; i < len; i++) {
				mHistoryLists.add(JSON.parseObject(arrays.getString(i),
						AreaInfoRes.class));
			}
			mHistoryAdapter.notifyDataSetChanged();
		} else return;
	}

	@Override
	public void onEditChanged(CharSequence s, int start, int before, int count) {
		// Non-empty text shows the result list in place of the hot and history views; empty text
		// restores them.
		if (!s.toString().equals("")) {
			mSearchListView.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
			// The keyword is placed inside quoted LIKE literals, so single quotes are stripped to
			// keep them from ending a literal early. For example, "xi'an" becomes name like
			// '%xian%' or pinyin like '%xian%'.
			String keyword = s.toString().replace("'", "");
			String condition = "name like '%" + keyword
					+ "%' or pinyin like '%" + keyword + "%'";
			// The query runs on every text change, and a fresh adapter is built around each result
			// list.
			mSearchResultLists = (ArrayList)DataSupport.where(condition).find(Location.class);
			mSearchListAdapter = new BaseListAdapter<Location>(mContext,
					mSearchResultLists, R.layout.search_history_item) {
				@Override
				public void getView(BaseViewHolder holder, Location t) {
					holder.setText(R.id.search_history_value_tv, t.getName());
				}
			};
			mSearchListView.setAdapter(mSearchListAdapter);
		} else {
			mSearchListView.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For any host but 3, starts DestSearchListActivity with the choice under "dest" and then has
	 * the host hide its delete image and clear its search. Host 3 already is that activity, so the
	 * value is handed to its hideSearchFragment instead.
	 */
	private void hideSearchBar(String destValue) {
		if (classType != 3) {
			Bundle bundle = new Bundle();
			bundle.putString("dest", destValue);
			IntentUtil.redirect(mContext, DestSearchListActivity.class,
					bundle);
			BaseActivity baseActivity = (BaseActivity) getActivity();
			baseActivity.hideDeleteImg();
			baseActivity.onSearchDelete();
		} else {
			DestSearchListActivity activity = (DestSearchListActivity) getActivity();
			activity.hideDeleteImg();
			activity.hideSearchFragment(destValue);
		}
	}
}
