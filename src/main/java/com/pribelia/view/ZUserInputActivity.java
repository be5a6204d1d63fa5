/*
 * Collects a contact and a feedback text. onCreate inflates the layout, disables submit, hooks a
 * text watcher to each input and one click listener to both buttons; isValidContact is the contact
 * check.
 */
package com.pribelia.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

import cn.dradaria.dlna.R;

import com.pribelia.feedback.FeedbackAgent;
import com.pribelia.res.ViewIds;

/**
 * 反馈输入界面: a contact and the feedback text, submitted through feedbackAgent.
 */
public class ZUserInputActivity extends Activity {
	EditText contactInput;
	FeedbackAgent feedbackAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		feedbackAgent = new FeedbackAgent();

		contactInput = (EditText) findViewById(ViewIds.contactInput);
		EditText contentInput = (EditText) findViewById(ViewIds.contentInput);
		// Submit stays disabled until content is typed (InputTextWatcher).
		findViewById(ViewIds.submitButton).setEnabled(false);
		contactInput.addTextChangedListener(new InputTextWatcher(this, contactInput));
		contentInput.addTextChangedListener(new InputTextWatcher(this, contentInput));

		// One listener serves both buttons, so it has to tell them apart by the clicked view.
		FeedbackClickListener listener = new FeedbackClickListener(this);
		findViewById(ViewIds.submitButton).setOnClickListener(listener);
		findViewById(ViewIds.cancelButton).setOnClickListener(listener);
	}

	/**
	 * 联系方式检查: an e-mail address or a phone number.
	 */
	static boolean isValidContact(String contact) {
		// matches() needs the whole string to fit one pattern, so text around an address or number
		// fails; contact must not be null.
		return Patterns.EMAIL_ADDRESS.matcher(contact).matches()
				|| Patterns.PHONE.matcher(contact).matches();
	}
}
