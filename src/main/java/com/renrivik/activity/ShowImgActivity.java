/*
 * Full-screen image viewer that pages through a list of pictures passed in the intent and exits
 * with a zoom animation. The ImgModel list comes from the "imagelist" extra and the starting page
 * from "position"; with more than one image the pager reports Integer.MAX_VALUE pages and every
 * position is reduced modulo the list size, so paging wraps around. PhotoTextView shows the
 * current page as index/total and is updated on each page selection. Back presses and taps on an
 * image both go through onBackListener so the exit animation is always applied.
 */
package com.renrivik.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.model.ImgModel;
import com.renrivik.view.PhotoTextView;
import com.renrivik.view.ScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 *
 * bean:(大图展示页面).
 */
public class ShowImgActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ScrollViewPager mShowImgPager;
    private PhotoTextView mPhotoTextView;
    private ArrayList<ImgModel> mImageLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_img);
        setTitleBarGone();
        initViews();
        initEvents();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews() {
        mImageLists = (ArrayList<ImgModel>) this.getIntent().getSerializableExtra("imagelist");
        mPhotoTextView = (PhotoTextView) findViewById(R.id.show_img_ptv_page);
        int position = getIntent().getExtras().getInt("position");
        // The list must hold at least one image because the position is reduced modulo its size;
        // e.g. 3 images and position 7 show "2/3".
        mPhotoTextView.setText(((position % mImageLists.size()) + 1) + "/" + mImageLists.size());
        mShowImgPager = (ScrollViewPager) findViewById(R.id.show_img_view_pager);
        mShowImgPager.setAdapter(new ImageAdapter());
        mShowImgPager.setOnPageChangeListener(this);
        // Set after the adapter is attached so the pager can move to the requested virtual page.
        mShowImgPager.setCurrentItem(position);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onBackListener() {
        super.onBackListener();
        // Replaces the default exit transition with zoom_exit after the base back handling has
        // run.
        overridePendingTransition(0, R.anim.zoom_exit);
    }

    @Override
    public void onBackPressed() {
        // Routed through onBackListener so the system back key also gets the zoom exit.
        onBackListener();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        mPhotoTextView.setText(((position % mImageLists.size()) + 1) + "/" + mImageLists.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A single image gives exactly one page and no wrapping; more than one gives a
            // practically endless count so swiping past the last image shows the first again.
            return mImageLists.size() > 1 ? Integer.MAX_VALUE : mImageLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added, keeping only nearby pages in
            // the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual page index onto the list, e.g. page 5 with 3 images shows the image
            // at index 2.
            final int i = position % mImageLists.size();
            View photoView = LayoutInflater.from(mContext).inflate(R.layout.show_img_pager_item,
                    null);

            ImageView img = (ImageView) photoView.findViewById(R.id.img_item_img);
            // Tapping the picture closes the viewer the same way as the back key.
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackListener();
                }
            });

            final ProgressBar progressbar = (ProgressBar) photoView
                    .findViewById(R.id.img_item_progress);
            ImageLoader.getInstance().displayImage(mImageLists.get(i % mImageLists.size()).BigImageUrl, img,
                    null, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            // The progress bar is hidden only once the bitmap has loaded; the
                            // other callbacks leave it as it is.
                            progressbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });

            // The page must be added to the container here because the pager expects
            // instantiateItem to do so.
            container.addView(photoView);
            return photoView;
        }
    }
}
