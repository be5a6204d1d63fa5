/*
 * Handles clicks on the submit and cancel buttons of a ZUserInputActivity. Submit reads the
 * contact field. An empty contact, or one that isValidContact accepts, is sent through the
 * activity's feedbackAgent, and then the activity closes. Any other contact shows a short toast,
 * and the screen stays open.
 */
package com.pribelia.view;

import android.view.View;
import android.widget.Toast;

import com.pribelia.res.ViewIds;
import com.pribelia.res.FeedbackStore;

/**
 * 反馈点击事件监听器
 */
final class FeedbackClickListener implements View.OnClickListener {
	final ZUserInputActivity activity;

	FeedbackClickListener(ZUserInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == ViewIds.submitButton) {
			String contact = activity.contactInput.getText().toString();
			// Set only for a non-empty contact that ZUserInputActivity.isValidContact accepts.
			boolean validContact = false;
			if (contact != null && contact.length() > 0
					&& ZUserInputActivity.isValidContact(contact)) {
				validContact = true;
			}

			// A valid or empty contact is submitted, anything else is rejected
			if (contact != null)
				if (validContact || contact.equals("")) {
					activity.feedbackAgent.submit();
					activity.finish();
				} else {
					// The activity is not finished here, so the user can correct the contact and
					// press submit again.
					Toast.makeText(
							activity,
							activity.getResources().getString(
									FeedbackStore.invalidContactText), Toast.LENGTH_SHORT)
							.show();
				}
		}
		// Cancel discards the input without calling submit.
		if (view.getId() == ViewIds.cancelButton) {
			activity.finish();
		}

	}
}
