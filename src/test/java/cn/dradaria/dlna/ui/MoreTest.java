/*
 * Checks the screens behind MainActivity's "more" menu and the first-run guide. openRow() walks
 * StartActivity, MainActivity and MoreActivity to the intent a row starts, which tests then build
 * into GuideActivity or FeedbackActivity. swipe() sends touch events to the ViewPager to change
 * pages, and assertCurrentDot() checks that PageIndicatorView marks the shown page. Feedback tests
 * read FeedbackAgent.submitted, a static list that setUp clears so each test sees only its own
 * submissions.
 */
package cn.dradaria.dlna.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribelia.feedback.Feedback;
import com.pribelia.feedback.FeedbackAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.ui.common.PageIndicatorView;
import stubs.DlnaNetwork;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Before
	public void setUp() {
		FeedbackAgent.submitted.clear();
		Phone.wifi(true);
	}

	@After
	public void tearDown() {
		DlnaNetwork.reset();
	}

	@Test
	public void helpOpensGuideWithUpAndIndicatorFollowsSwipes() {
		// Row 1 of the more list must open GuideActivity with Up on the action bar; its three
		// pages are followed by the dots through two left swipes and one right swipe.
		Intent intent = openRow(1);
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		assertTrue((guide.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		PageIndicatorView dots = (PageIndicatorView) guide.findViewById(R.id.guide_page_indicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertCurrentDot(dots, 0);
		swipe(pager, -1);
		assertCurrentDot(dots, 1);
		swipe(pager, -1);
		assertCurrentDot(dots, 2);
		swipe(pager, 1);
		assertCurrentDot(dots, 1);
		assertFalse(guide.isFinishing());
		// Tapping Up, android.R.id.home, finishes the guide.
		shadowOf(guide).clickMenuItem(android.R.id.home);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void feedbackKeepsInvalidContactAndSubmitsValidOne() {
		// Submit stays disabled until content is typed.
		FeedbackActivity form = openFeedback();
		View submit = form.findViewById(R.id.submitButton);
		assertFalse(submit.isEnabled());
		((EditText) form.findViewById(R.id.contentInput)).setText("The slide show stops");
		assertTrue(submit.isEnabled());
		EditText contact = (EditText) form.findViewById(R.id.contactInput);
		// A contact the form rejects shows feedback_invalid_contact and keeps the form open with
		// nothing sent.
		contact.setText("not a contact");
		submit.performClick();
		assertEquals(form.getString(R.string.feedback_invalid_contact), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(FeedbackAgent.submitted.isEmpty());
		// An email address is accepted: the form closes and exactly one Feedback with both fields
		// is recorded.
		contact.setText("me@example.com");
		submit.performClick();
		assertTrue(form.isFinishing());
		assertEquals(1, FeedbackAgent.submitted.size());
		Feedback sent = FeedbackAgent.submitted.get(0);
		assertEquals("me@example.com", sent.getContact());
		assertEquals("The slide show stops", sent.getContent());
	}

	@Test
	public void feedbackWithoutContactIsSubmitted() {
		// An empty contact is not rejected, so the content alone is submitted.
		FeedbackActivity form = openFeedback();
		((EditText) form.findViewById(R.id.contentInput)).setText("Thanks");
		form.findViewById(R.id.submitButton).performClick();
		assertTrue(form.isFinishing());
		assertEquals("Thanks", FeedbackAgent.submitted.get(0).getContent());
	}

	@Test
	public void feedbackCancelClosesWithoutSubmitting() {
		// Cancel closes the form even with content typed and submits nothing.
		FeedbackActivity form = openFeedback();
		((EditText) form.findViewById(R.id.contentInput)).setText("Never mind");
		form.findViewById(R.id.cancelButton).performClick();
		assertTrue(form.isFinishing());
		assertTrue(FeedbackAgent.submitted.isEmpty());
	}

	@Test
	public void firstRunGuideEndsInMainAndNextStartSkipsIt() {
		// No "first_app" value is written here, so StartActivity starts the guide.
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(start).getNextStartedActivity())
				.setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		swipe(pager, -1);
		swipe(pager, -1);
		// Two swipes reach the last page, index 2, while the guide stays open.
		assertEquals(2, pager.getCurrentItem());
		assertFalse(guide.isFinishing());
		// A swipe past the last page finishes the guide, stores "first_app" as false and starts
		// MainActivity.
		swipe(pager, -1);
		assertTrue(guide.isFinishing());
		assertFalse(guide.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("first_app", true));
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Because the flag is stored, a later start goes straight to MainActivity.
		StartActivity again = Robolectric.setupActivity(StartActivity.class);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** The app started after the first run, Main's menu "more", then the given row: the screen it opens. */
	private static Intent openRow(int row) {
		// "first_app" is stored as false before StartActivity runs, so it forwards to MainActivity
		// rather than the guide.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("first_app", false).commit();
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		Phone.settle();
		shadowOf(main).clickMenuItem(R.id.action_more);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Clicks the more list row at that index; the intent returned is whatever MoreActivity
		// started in response.
		shadowOf((ListView) more.findViewById(R.id.list_more)).performItemClick(row);
		return shadowOf(more).getNextStartedActivity();
	}

	private static FeedbackActivity openFeedback() {
		Intent intent = openRow(2);
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
	}

	/** A finger drawn across most of the pager: direction -1 to the left (next page), 1 to the right. */
	private static void swipe(ViewPager pager, int direction) {
		// With width w and direction -1, the finger goes down at 0.9w and moves 0.1w left every 10
		// ms for eight steps. It lifts at 0.1w, 90 ms after going down; direction 1 mirrors this
		// from 0.1w to 0.9w, always at mid height.
		float from = pager.getWidth() / 2 - direction * pager.getWidth() * 0.4f;
		float y = pager.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		touch(pager, down, down, MotionEvent.ACTION_DOWN, from, y);
		for (int step = 1; step <= 8; step++) {
			touch(pager, down, down + step * 10, MotionEvent.ACTION_MOVE, from + direction * pager.getWidth() * 0.1f * step, y);
		}
		touch(pager, down, down + 90, MotionEvent.ACTION_UP, from + direction * pager.getWidth() * 0.8f, y);
		Phone.pass(1000);
	}

	private static void touch(View view, long down, long time, int action, float x, float y) {
		// MotionEvent.obtain takes the event from a shared pool, so it is recycled after dispatch
		// and must not be used again.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void assertCurrentDot(PageIndicatorView dots, int page) {
		// Exactly three dots: the one at page must come from page_current and the rest from
		// page_normal, compared by the resource id the drawable was created from.
		assertEquals(3, dots.getChildCount());
		for (int i = 0; i < 3; i++) {
			int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == page ? R.drawable.page_current : R.drawable.page_normal, dot);
		}
	}
}
