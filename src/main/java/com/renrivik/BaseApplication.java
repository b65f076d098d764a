/*
 * Application start-up. The crash handler, Universal Image Loader, Volley, JPush, location and
 * chat are set up in that order. A static singleton, the last known location and the chosen city
 * are held for the whole process. Getters turn the location into strings and return "" while no
 * location is set. getCityName prefers a city set through setCity, then the located city, then a
 * fixed default.
 */
package com.renrivik;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.renrivik.model.IndexImgModel;
import com.renrivik.util.CrashHandler;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.EMChatUtils;
import com.renrivik.util.LocationDelegate;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.exception.SDCardNotFindException;
import com.renrivik.view.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.ArrayList;

import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication {
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static BaseApplication mApp;
	private static String mCity = "";
	/**
	 * Public and static; it stays null until code elsewhere assigns a location.
	 */
	public static BDLocation mLocation;
	public ArrayList<IndexImgModel> mIndexLists = new ArrayList<IndexImgModel>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(mApp);
		// initImgLoader throws when no SD path is found, which ends this onCreate before Volley,
		// push, location and chat are set up.
		initImgLoader(this);
		VolleyDelegate.initVolley(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		LocationDelegate.initLocation();
		LocationDelegate ld = new LocationDelegate();
		ld.startLocation(mApp);
		EMChatUtils.init(this);
	}

	/**
	 * 初始化加载图片需要的参数
	 * 
	 * @param context
	 */
	private void initImgLoader(Context context) {
		// 获得包名
		String packageName = DeviceUtil.getPackageName(context);
		String sdPath = FileUtil.getSDPath(context);

		// FileUtil.getSDPath signals a missing card with an empty string, and the image loader is
		// not initialised without it.
		if (sdPath.equals("")) {
			throw new SDCardNotFindException("没有找到SD卡,UIL初始化不成功");
		}

		// The disk cache lives at <sd path>/<package name>/image.
		File cacheDir = new File(sdPath + File.separator + packageName
				+ File.separator + "image");

		// Three loader threads run at priority 3 (NORM_PRIORITY 5 minus 2). The memory cache is 2
		// MB (2,097,152 bytes) and weakly referenced. The disk cache is 50 MB or 200 files, with
		// MD5 file names. The newest request is served first (LIFO). Connect and read timeouts are
		// 5000 ms each.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(1024 * 1024 * 2)
				.discCacheSize(1024 * 1024 * 50)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(200)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 5 * 1000))
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public static BaseApplication getInstance() {
		return mApp;
	}

	public String getLatitude() {
		return mLocation != null ? String.valueOf(mLocation.getLatitude()) : "";
	}

	public String getLongitude() {
		return mLocation != null ? String.valueOf(mLocation.getLongitude())
				: "";
	}

	/**
	 * Province and city are joined with no separator; a null province becomes the text "null".
	 */
	public String getProvinceName() {
		return mLocation != null ? String.valueOf(mLocation.getProvince())
				+ mLocation.getCity() : "";
	}

	public String getCityName() {
		String city = "";
		// mCity is static and shared. A null passed to setCity makes this equals call throw on the
		// next lookup.
		if (mCity.equals("")) {
			// 如果没有当前城市  -> 定位城市
			if (mLocation != null) {
				city = mLocation.getCity();
				if(city !=null&&!city.equals("")){
					// Drops the last character of the located city, so "成都市" becomes "成都".
					city = city.substring(0, city.length()-1);
				} else {
					city = "";
				}
			} else {
				// "成都" is the fallback only when there is no location at all. A location with an
				// empty or null city yields "".
				city = "成都";
			}
		} else {
			// 有选中城市 -> 选中城市
			city = mCity;
		}
		return city;
	}

	public void setCity(String city) {
		// Stores the chosen city that getCityName returns. An empty string switches back to the
		// located city.
		this.mCity = city;
	}
}
