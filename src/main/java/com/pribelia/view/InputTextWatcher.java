/*
 * Mirrors typed text into the feedback object held by the activity's feedbackAgent. Each watcher
 * is bound to one input view, and that view's id picks the branch. The content field also turns
 * the submit button on or off.
 */
package com.pribelia.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pribelia.res.ViewIds;

/**
 * 输入框输入内容事件监听器
 */
final class InputTextWatcher implements TextWatcher {

	final ZUserInputActivity activity;
	private View view;

	InputTextWatcher(ZUserInputActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		String s = editable.toString();
		if (view.getId() == ViewIds.contactInput) {
			// The contact is stored on every change, including when it becomes empty.
			activity.feedbackAgent.getFeedback().setContact(s);
		} else if (view.getId() == ViewIds.contentInput) {
			// Emptying the content only disables submit. The last non-empty content stays stored
			// in the feedback.
			if (s.equals("")) {
				activity.findViewById(ViewIds.submitButton).setEnabled(false);
			} else {
				activity.findViewById(ViewIds.submitButton).setEnabled(true);
				activity.feedbackAgent.getFeedback().setContent(s);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
