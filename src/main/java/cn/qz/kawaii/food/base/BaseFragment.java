/*
 * Keeps a root view set through $(View) and looks up children within it, with overloads that also
 * set text or bind a click listener. Other helpers end the host activity, optionally first
 * returning RESULT_OK with string extras. Lookups return null until the root view has been set.
 */
package cn.qz.kawaii.food.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
	/**
	 * Root for lookups; null until $(View) is called.
	 */
	protected View v;
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		MPermissionUtils.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Does nothing by default; subclasses may override it.
	 */
	public void setFunctionsForAvtivity(int currentViewPagerOr2Page) {

	}

	public void finish() {
		// getActivity() is null when the fragment is detached, so these helpers need an attached
		// fragment.
		getActivity().finish();
	}

	public void finish(String[][] data) {
		Intent intentBack = new Intent();
		// Row index 0 is the key and index 1 the value; a repeated key keeps its last value.
		for (String[] row : data) {
			intentBack.putExtra(row[0], row[1]);
		}
		getActivity().setResult(Activity.RESULT_OK, intentBack);
		getActivity().finish();
	}

	public void finish(Intent intentBack) {
		getActivity().setResult(Activity.RESULT_OK, intentBack);
		getActivity().finish();
	}

	protected void $(View v) {
		this.v = v;
	}

	protected <T extends View> T $(int resId) {
		if (v == null)
			return null;
		// Unchecked cast; a wrong T fails where the caller assigns the result.
		return (T) v.findViewById(resId);
	}

	protected <T extends View> T $(int id, int resId) {
		View v = $(id);
		if (v instanceof TextView) {
			((TextView) v).setText(getText(resId));
		}
		return (T) v;
	}

	protected <T extends View> T $(int id, String str) {
		View v = $(id);
		if (v instanceof TextView) {
			((TextView) v).setText(str);
		}
		return (T) v;
	}

	protected <T extends View> T $(int id, Boolean clickable) {
		final View v = $(id);
		// With no root set, v is null and setOnClickListener throws NullPointerException when
		// clickable is true and this is a listener.
		if (clickable) {
			if (this instanceof View.OnClickListener) {
				v.setOnClickListener((View.OnClickListener) this);
			}
		}
		return (T) v;
	}
}
