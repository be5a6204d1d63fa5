package com.pribelia.view;

import android.view.View;
import android.widget.Toast;

import com.pribelia.res.ViewIds;
import com.pribelia.res.FeedbackStore;

/**
 * 反馈点击事件监听器
 */
final class FeedbackClickListener implements View.OnClickListener {
	/**
	 * Submit and cancel are checked separately. Both close the screen, but only submit sends the
	 * feedback.
	 */
	final ZUserInputActivity activity;

	private FeedbackClickListener(ZUserInputActivity activity) {
		this.activity = activity;
	}

	// Package-visible constructor used by ZUserInputActivity; the byte is only a marker
	FeedbackClickListener(ZUserInputActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == ViewIds.submitButton) {
			String email = activity.contactInput.getText().toString();
			// Set only for a non-empty contact that ZUserInputActivity.access$700 accepts.
			boolean flag = false;
			if (email != null && email.length() > 0
					&& ZUserInputActivity.access$700(email)) {
				flag = true;
			}

			// A valid or empty contact is submitted, anything else is rejected
			if (email != null)
				if (flag || email.equals("")) {
					activity.feedbackAgent.submit();
					activity.finish();
				} else {
					// A rejected contact keeps the activity open and nothing is submitted.
					Toast.makeText(
							activity,
							activity.getResources().getString(
									FeedbackStore.invalidContactText), Toast.LENGTH_SHORT)
							.show();
				}
		}
		if (view.getId() == ViewIds.cancelButton) {
			activity.finish();
		}

	}
}
