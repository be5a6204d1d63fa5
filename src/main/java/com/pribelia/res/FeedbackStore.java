package com.pribelia.res;

import cn.dradaria.dlna.R;

/**
 * The feedback screen's texts.
 */
public final class FeedbackStore {
	/** Shown when the contact is neither an e-mail address nor a phone number. */
	public static final int invalidContactText = R.string.feedback_invalid_contact;
}
