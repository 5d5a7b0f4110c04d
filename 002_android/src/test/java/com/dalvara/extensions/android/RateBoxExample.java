/*
 * Builds a Robolectric activity and creates the context through the extension. The activity and a
 * printing status listener are attached before any function is looked up by name in the context's
 * function map. The call helper wraps each raw argument in an FREObject and prints the boolean
 * result, or null when nothing is returned.
 */
package com.dalvara.extensions.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the AIR runtime and an app: sets the prompt up, launches until it shows, presses its rate
 * button and prints the store address that was opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RateBoxExample {

	private FREContext context;

	private FREObject call(String name, Object... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) objects[i] = new FREObject(args[i]);
		FREObject result = context.getFunctions().get(name).call(context, objects);
		// getAsBool casts the wrapped value to Boolean, so only boolean results print here.
		System.out.println(name + " returned " + (result == null ? null : result.getAsBool()));
		return result;
	}

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREExtension extension = new RateBoxExtension();
		extension.initialize();
		context = extension.createContext("");
		context.setActivity(activity);
		context.setStatusEventListener((code, level) -> System.out.println("status event " + code));

		// Passes five texts (title, message, then the positive, neutral and negative labels, as
		// the tests check) and four numbers; the three launches that follow match the first
		// number.
		call("ffiInitRateBox", "Rate us", "Enjoying the game?", "Rate now", "Not now", "Never", 3, 0, 0, 2);
		for (int launch = 0; launch < 3; launch++) call("ffiOnLaunch");
		call("ffiAreRatingConditionsMet");

		// Idling the main looper runs any work the click posted, so the started store intent is in
		// place when it is read.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("pressing \"" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		System.out.println("store opened: " + Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
		call("ffiDidRateCurrentVersion");
		context.dispose();
		extension.dispose();
	}
}
