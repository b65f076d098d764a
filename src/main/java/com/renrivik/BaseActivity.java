/*
 * Base for the app's screens: a title bar is stacked above each subclass layout, and a shared
 * loading dialog is managed here. Umeng analytics is told about each resume and pause. onCreate
 * builds the HeadTitleBar and reads the window size. setContentView(int) then puts the bar above
 * the inflated layout inside a FrameLayout root and starts a location request if none is stored
 * yet. Title-bar events come back through ITitleBarListener callbacks, and the public setters
 * forward to the bar, so they need onCreate to have run first.
 */
package com.renrivik;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivik.util.DeviceUtil;
import com.renrivik.util.LocationDelegate;
import com.renrivik.view.HeadTitleBar;
import com.renrivik.view.bridge.IDialogMan;
import com.renrivik.view.bridge.ITitleBarListener;
import com.renrivik.view.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements
		IDialogMan, ITitleBarListener {

	/**
	 * Created lazily by showProgressDialog and reused until it is dismissed while showing, either
	 * in dismissProgressDialog or in onDestroy.
	 */
	private LoadingDialog mProgressDialog;
	public DisplayImageOptions mHeadOptions;
	private HeadTitleBar mTitleBar;
	private FrameLayout mDecoLayout;
	protected Context mContext;
	protected int mScreenWidth;
	protected int mScreenHeight;

	/**
	 * Subclasses must call super.onCreate before setContentView(int) or any title-bar setter,
	 * because all of them dereference mTitleBar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mTitleBar = new HeadTitleBar(this);
		mScreenWidth = DeviceUtil.getWindowWidth(this);
		mScreenHeight = DeviceUtil.getWindowHeigh(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking is paired: each resume reported here is matched by the pause
		// reported in onPause.
		MobclickAgent.onResume(this);
	}

	/**
	 * One drawable rid is shown while loading, for an empty URI and on failure. Bitmaps are cached
	 * on disk but not in memory, EXIF orientation is honoured, and decoding uses RGB_565 (2 bytes
	 * per pixel). The view is cleared before each load so a recycled view does not show an old
	 * image.
	 */
	public DisplayImageOptions configImageLoader(int rid) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(rid).showImageForEmptyUri(rid)
				.showImageOnFail(rid).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		return options;
	}

	/**
	 * Only this layout-id overload adds the title bar. mTitleBar is added as a child here, so this
	 * should run once per activity, since a view can have only one parent.
	 */
	@Override
	public void setContentView(int layoutResID) {
		mDecoLayout = new FrameLayout(this);
		LinearLayout localLayout = new LinearLayout(this);
		localLayout.setOrientation(LinearLayout.VERTICAL);
		View contentView = getLayoutInflater().inflate(layoutResID, null);
		localLayout.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		localLayout.addView(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mTitleBar.setmTitleListener(this);
		// The FrameLayout root is kept in mDecoLayout so that addAdvImg can stack a full-screen
		// image over both the title bar and the content.
		mDecoLayout.addView(localLayout);
		super.setContentView(mDecoLayout);
		
		// A location request starts each time a screen sets its layout while
		// BaseApplication.mLocation is still null.
		if(BaseApplication.mLocation == null){
			LocationDelegate ld = new LocationDelegate();
			ld.startLocation(this);
		}

	}
	
	/**
	 * Covers the whole root with drawable res until it is tapped, when it turns GONE. This needs
	 * setContentView(int) to have run, since mDecoLayout is null before that.
	 */
	public void addAdvImg(int res){
		final ImageView imgView = new ImageView(this);
		imgView.setImageResource(res);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgView.setVisibility(View.GONE);
			}
		});
		mDecoLayout.addView(imgView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	@Override
	public void dismissProgressDialog() {
		// A dialog that was created but is not showing is kept for the next showProgressDialog
		// rather than dropped.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

	}

	@Override
	public void showProgressDialog() {
		// Repeated calls reuse one dialog instead of stacking new ones.
		if (mProgressDialog == null) {
			mProgressDialog = LoadingDialog.createDialog(mContext);
		}
		mProgressDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing after its activity is destroyed leaks its window, so it is
		// dismissed here.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void setTitleBarGone() {
		mTitleBar.setVisibility(View.GONE);
	}

	@Override
	public void onSearchDelete() {
		// peekDecorView returns null while the window has no decor yet, and then there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackListener() {
		// The title bar's back action finishes this activity.
		finish();
	}
	
	

	public void setStartCity(String value, int type) {
		mTitleBar.setStartCity(value, type);
	}

	/**
	 * Empty default. Subclasses override only the title-bar callbacks they use, and the rest stay
	 * no-ops.
	 */
	@Override
	public void onContentRight() {

	}

	public void setSearchEtListener(TextWatcher listener) {
		mTitleBar.setSearchEtListener(listener);
	}

	public void showKeyBoard() {
		mTitleBar.showKeyBoard();
	}

	public void setSearchEditListener(TextView.OnEditorActionListener listener) {
		mTitleBar.setSearchEditListener(listener);
	}

	@Override
	public void onFirstImgListener() {

	}
	
	public void showSearchBar(){
		mTitleBar.showSearchBar();
	}

	public void setFirstImgVisible(boolean visible) {
		mTitleBar.setFirstImgVisible(visible);
	}
	
	public void setSecondImgVisible(boolean visible){
		mTitleBar.setSecondImgVisible(visible);
	}

	@Override
	public void onSecondImgListener() {

	}

	public void showDeleteImg() {
		mTitleBar.showDeleteImg();
	}

	public void setTitleAndTipValue(String title) {
		// The one-argument form passes an empty tip to the bar.
		setTitleAndTipValue(title, "");
	}

	public void setTitleAndTipValue(String title, String tip) {
		mTitleBar.setTitleAndTipValue(title, tip);
	}

	public void setFirstImg(int resoured) {
		mTitleBar.setFirstImg(resoured);
	}

	public void setContentRight(String tv, int resoured) {
		mTitleBar.setContentRight(tv, resoured);
	}
	
	public void setSearchRight(String right){
		mTitleBar.setSearchRight(right);
	}
	
	public void setSecondImg(int res) {
		mTitleBar.setSecondImg(res);
	}

	/**
	 * Empty default, like the other title-bar callbacks, until a subclass overrides it.
	 */
	@Override
	public void onSelectCity() {
	}

	public void closeSearchBar() {
		mTitleBar.closeSearchBar();
	}

	public void hideBackImg() {
		mTitleBar.hideBackImg();
	}
	
	public void setContentRightTv(String value){
		mTitleBar.setContentRightTv(value);
	}
	
	public void setTitleTvStatus(boolean visible){
		mTitleBar.setTitleTvStatus(visible);
	}

	public void setSearchEtValue(String value) {
		mTitleBar.setSearchEtValue(value);
	}

	public void setCityValue(String value) {
		mTitleBar.setCityValue(value);
	}
	
	
	public void hideDeleteImg(){
		mTitleBar.hideDeleteImg();
	}
	
	public void setLocationLayoutStatus(boolean visible){
		mTitleBar.setLocationLayoutStatus(visible);
	}
	
	public void closeFocus(){
		mTitleBar.closeFocus();
	}
	
	

}
