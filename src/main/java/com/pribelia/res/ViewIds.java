/*
 * ZUserInputActivity finds its two inputs and its submit and cancel buttons by these names, each
 * equal to its R.id field.
 */
package com.pribelia.res;

import cn.dradaria.dlna.R;

/**
 * The feedback screen's views (layout activity_feedback).
 */
public final class ViewIds {
	public static final int submitButton = R.id.submitButton;
	public static final int cancelButton = R.id.cancelButton;
	public static final int contactInput = R.id.contactInput;
	public static final int contentInput = R.id.contentInput;
}
