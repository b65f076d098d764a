/*
 * Base fragment that keeps the host activity as mContext. It asks the host to show or dismiss its
 * loading dialog, but only when the host implements IDialogMan; otherwise the calls do nothing.
 * Subclasses supply initViews and initEvents.
 */
package com.renrivik;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrivik.view.bridge.IDialogMan;

public abstract class BaseFragment extends Fragment {

	public Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The default Fragment.onCreateView returns null, so subclasses must override this to show
		// any layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Holds the activity that was just attached; it is not cleared when the fragment detaches.
		mContext = getActivity();
	}

	protected void dismissDialog() {
		FragmentActivity moduleActivity = (FragmentActivity) this.getActivity();
		// A detached fragment has a null activity, so the call is skipped then.
		if (moduleActivity != null
				&& moduleActivity instanceof IDialogMan) {
			((IDialogMan) moduleActivity).dismissProgressDialog();
		}
	}

	protected void showDialog() {
		FragmentActivity moduleActivity = (FragmentActivity) this.getActivity();
		if (moduleActivity != null
				&& moduleActivity instanceof IDialogMan) {
			((IDialogMan) moduleActivity).showProgressDialog();
		}
	}

	public abstract void initViews(View view);

	public abstract void initEvents();

}
