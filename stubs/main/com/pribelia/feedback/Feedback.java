// Stand-in for the feedback service client's feedback record: the contact and content a FeedbackAgent submits.
package com.pribelia.feedback;

public class Feedback {
	private String contact;
	private String content;

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContact() {
		return contact;
	}

	public String getContent() {
		return content;
	}
}
