/*
 * Exercises the rate prompt through the context's named functions against a Robolectric activity.
 * Each test checks the dialog shown, the status event codes collected and the store address opened
 * on rate now. A second context over the same activity shows that launch counts and the rated flag
 * outlast a context.
 */
package com.dalvara.extensions.android;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RateBoxExtensionTest {

	/**
	 * Title, message, then the positive, neutral and negative button labels, in the order
	 * ffiInitRateBox and ffiShowPrompt take them.
	 */
	private static final String[] TEXTS = { "Rate us", "Enjoying the game?", "Rate now", "Not now", "Never" };

	private final List<String> events = new ArrayList<String>();
	private Activity activity;
	private FREContext context;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = newContext();
	}

	/** What the runtime does when the app creates the extension context. */
	private FREContext newContext() {
		RateBoxExtension extension = new RateBoxExtension();
		extension.initialize();
		FREContext context = extension.createContext("");
		context.setActivity(activity);
		context.setStatusEventListener((code, level) -> events.add(code));
		return context;
	}

	/**
	 * Returns the boxed boolean, or null when the function returns no object, so assertEquals can
	 * tell false from no result.
	 */
	private Boolean call(String name, Object... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) objects[i] = new FREObject(args[i]);
		FREObject result = context.getFunctions().get(name).call(context, objects);
		return result == null ? null : result.getAsBool();
	}

	private void init(int launches, int events) {
		call("ffiInitRateBox", TEXTS[0], TEXTS[1], TEXTS[2], TEXTS[3], TEXTS[4], launches, events, 0, 1);
	}

	/**
	 * Idling the main looper runs any work the click posted, so events and started intents are in
	 * place when the caller checks them.
	 */
	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shows the prompt, presses rate now and returns the address that the store was sent. */
	private String rate() {
		call("ffiShowPrompt", (Object[]) TEXTS);
		press(BUTTON_POSITIVE);
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void launchesPromptAtTheThresholdAndAreStored() {
		// With the first number at 2, one launch only counts; the second launch, made from a new
		// context, reaches it, so the count is kept outside the context.
		init(2, 0);
		assertEquals(false, call("ffiOnLaunch"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		context = newContext();
		init(2, 0);
		assertEquals(true, call("ffiOnLaunch"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(TEXTS[0], shadowOf(dialog).getTitle().toString());
		assertEquals(TEXTS[1], shadowOf(dialog).getMessage().toString());
		assertEquals(TEXTS[2], dialog.getButton(BUTTON_POSITIVE).getText().toString());
		assertEquals(TEXTS[3], dialog.getButton(BUTTON_NEUTRAL).getText().toString());
		assertEquals(TEXTS[4], dialog.getButton(BUTTON_NEGATIVE).getText().toString());
		assertEquals(List.of("PROMPT_DISPLAYED"), events);
	}

	@Test
	public void eventsCountTowardTheConditionsAndAutoPromptCanBeOff() {
		init(0, 2);
		assertEquals(false, call("ffiIncrementEventCount"));
		assertEquals(false, call("ffiAreRatingConditionsMet"));

		// With auto prompt off, the second event meets the conditions but shows no dialog; once it
		// is back on, the third event returns true and prompts.
		call("ffiSetAutoPrompt", false);
		assertEquals(false, call("ffiIncrementEventCount"));
		assertEquals(true, call("ffiAreRatingConditionsMet"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		call("ffiSetAutoPrompt", true);
		assertEquals(true, call("ffiIncrementEventCount"));
		assertEquals(List.of("PROMPT_DISPLAYED"), events);
	}

	@Test
	public void showPromptWithoutNetworkSendsNetworkUnavailable() {
		// A null active network makes ffiShowPrompt send NETWORK_UNAVAILABLE instead of showing
		// the dialog.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		init(0, 0);
		call("ffiShowPrompt", (Object[]) TEXTS);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(List.of("NETWORK_UNAVAILABLE"), events);
	}

	@Test
	public void rateNowOpensTheStorePage() {
		init(0, 0);
		assertEquals(false, call("ffiDidRateCurrentVersion"));
		assertEquals("market://details?id=" + activity.getPackageName(), rate());
		assertEquals(List.of("PROMPT_DISPLAYED", "RATE_SELECTED"), events);
		assertEquals(true, call("ffiDidRateCurrentVersion"));
		// Once rated, even a fresh context with zero thresholds returns false on launch.
		context = newContext();
		init(0, 0);
		assertEquals(false, call("ffiOnLaunch"));

		// Test mode puts com.adobe.air in place of the package name, and the Amazon call swaps the
		// market address for the Amazon one.
		call("ffiUseTestMode");
		assertEquals("market://details?id=com.adobe.air", rate());
		call("ffiUseAmazonRateURL");
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.adobe.air", rate());

		// After a new init the package name returns, and an Amazon manufacturer alone selects the
		// Amazon address.
		init(0, 0);
		ShadowBuild.setManufacturer("Amazon");
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + activity.getPackageName(), rate());

		call("ffiSetCustomAndroidRateURL", "https://example.org/rate");
		assertEquals("https://example.org/rate", rate());

		// checkActivities(true) makes Robolectric throw when no activity matches the store intent;
		// the test still expects RATE_SELECTED as the last event.
		shadowOf(activity.getApplication()).checkActivities(true);
		call("ffiShowPrompt", (Object[]) TEXTS);
		press(BUTTON_POSITIVE);
		assertEquals("RATE_SELECTED", events.get(events.size() - 1));
	}

	@Test
	public void notNowWaitsForTheCoolDownAndNeverStopsPrompts() {
		// The first number at 1: not now and never each block the next launch, and each
		// ffiResetConditions lets the prompt show again.
		init(1, 0);
		assertEquals(true, call("ffiOnLaunch"));
		press(BUTTON_NEUTRAL);
		assertEquals(false, call("ffiOnLaunch"));

		call("ffiResetConditions");
		assertEquals(true, call("ffiOnLaunch"));
		press(BUTTON_NEGATIVE);
		assertEquals(false, call("ffiOnLaunch"));

		call("ffiResetConditions");
		assertEquals(true, call("ffiOnLaunch"));
		assertEquals(List.of("PROMPT_DISPLAYED", "LATER_SELECTED", "PROMPT_DISPLAYED", "NEVER_SELECTED", "PROMPT_DISPLAYED"),
				events);
	}
}
