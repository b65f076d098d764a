// Stand-in for ShareSDK's OnekeyShare: the share is logged, not sent.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;

public class OnekeyShare {
	private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();

	public void disableSSOWhenAuthorize() {
		mParams.put("disableSSO", true);
	}

	public void setTitle(String title) {
		mParams.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		mParams.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		mParams.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		mParams.put("url", url);
	}

	public void setVenueName(String venueName) {
		mParams.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		mParams.put("venueDescription", venueDescription);
	}

	public void setSite(String site) {
		mParams.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mParams.put("siteUrl", siteUrl);
	}

	public void setSilent(boolean silent) {
		mParams.put("silent", silent);
	}

	/**
	 * Only logs the collected parameters; the real OnekeyShare opens its share dialog here and
	 * carries out the share.
	 */
	public void show(Context context) {
		Log.i("OnekeyShare", "share (not sent): " + mParams);
	}
}
