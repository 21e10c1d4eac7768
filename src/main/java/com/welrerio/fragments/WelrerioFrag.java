package com.welrerio.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. Subclasses pass themselves to setOnClickListener and call the
 * super versions of both hooks.
 */
public class WelrerioFrag extends Fragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}

	/**
	 * Called when this page becomes the visible page of its host.
	 */
	public void onPageResume() {
	}
}
