// Stand-in for the feedback service client behind ZUserInputActivity.feedbackAgent: keeps submitted feedback in FeedbackAgent.submitted, sends nothing.
package com.pribelia.feedback;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {
	/** Every submitted feedback, oldest first. */
	public static final List<Feedback> submitted = new ArrayList<Feedback>();

	private final Feedback feedback = new Feedback();

	public Feedback getFeedback() {
		return feedback;
	}

	public void submit() {
		submitted.add(feedback);
	}
}
