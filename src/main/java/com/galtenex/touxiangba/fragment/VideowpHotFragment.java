/*
 * Provides the hot-videos page. newInstance stores the type in the fragment arguments.
 * doInBackground answers the video request with getHotVideos for the current page and page size,
 * and passes every other request to the inherited handler.
 */
package com.galtenex.touxiangba.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galtenex.touxiangba.R;
import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.http.HttpException;

/**
 * The hot-videos page of VideowpHomeActivity: VideowpHomeFragment's grid over getHotVideos.
 */
public class VideowpHotFragment extends VideowpHomeFragment {

	public static Fragment newInstance(int type) {
		Fragment fragment = new VideowpHotFragment();
		Bundle args = new Bundle();
		// The type is stored as a string, so it must be read back with getString.
		args.putString("type", String.valueOf(type));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Object doInBackground(int what, String url) throws HttpException {
		if (what == SealHttpAction.REQUEST_CODE_VIDEO) {
			return action.getHotVideos(page, pagesize);
		}
		return super.doInBackground(what, url);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_multi_notitle;
	}
}
