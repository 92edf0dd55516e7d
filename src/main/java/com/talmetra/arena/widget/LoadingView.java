/*
 * Keeps one progress dialog per numeric code in a static map, so a screen can open and close its
 * own dialog from separate calls.
 */
package com.talmetra.arena.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ralnetor.compostion.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A progress dialog per key: showLoading and hideLoading with the same code open and close it.
 */
public class LoadingView {

	/**
	 * Static, so each dialog stays reachable by its code across calls until hideLoading removes
	 * it.
	 */
	private static final Map<Long, ProgressDialog> dialogs = new HashMap<Long, ProgressDialog>();

	public static void showLoading(Context context, long code) {
		// Closing whatever is shown under this code first keeps at most one dialog per code.
		hideLoading(code);
		// Skips an activity that is already finishing; nothing is shown or stored then.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.loading));
		dialog.show();
		dialogs.put(code, dialog);
	}

	public static void hideLoading(long code) {
		// remove makes hiding repeatable: an unknown or already hidden code finds null and does
		// nothing.
		ProgressDialog dialog = dialogs.remove(code);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
