package com.dalvara.extensions.android;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.FROYO)
public class RateBoxExtensionContext extends FREContext implements DialogInterface.OnClickListener {
	private static final String TAG ="[RBExtension]";
	private int minDaysTilPrompt;
	private int minEventsTilPrompt;
	private int minLaunchesTilPrompt;
	private int coolDownDays;
	private long firstLaunchedAt;
	private long numEvents;
	private long numLaunches;
	private long lastNotNowAt;
	private long lastRatedAt;
	private String message;
	private String title;
	private String rateNowLabel;
	private String declineLabel;
	private String neverAgainLabel;
	private boolean isTestMode; 		// is test-mode
	private boolean neverAgain;		// do not show again
	private boolean autoPromptEnabled;	// automatically prompt?
	private static final String TEST_PACKAGE_ID="com.adobe.air"; // package to use in testing.
	private static final String GOOGLE_MARKET_PREFIX="market://details?id=";
	private static final String AMAZON_MARKET_PREFIX="http://www.amazon.com/gp/mas/dl/android?p=";
	private boolean useAmazonRateURL;
	private String customAndroidRateURL;


	/**
	 * initialize the prompt text and conditions, and load the stored state.
	 */
	protected void initRateBox(String title, String message,String rateNowLabel,String declineLabel,String neverAgainLabel,
			int minLaunchesTilPrompt, int minEventsTilPrompt, int minDaysTilPrompt, int coolDownDays) {
		autoPromptEnabled=true;
		this.title=title;
		this.message=message;
		this.rateNowLabel=rateNowLabel;
		this.declineLabel=declineLabel;
		this.neverAgainLabel=neverAgainLabel;
		this.minLaunchesTilPrompt=minLaunchesTilPrompt;
		this.minEventsTilPrompt=minEventsTilPrompt;
		this.minDaysTilPrompt=minDaysTilPrompt;
		this.coolDownDays=coolDownDays;
		isTestMode=false;
		useAmazonRateURL=false;

		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor prefEditor=prefs.edit();

		// gets the date you first launched this version of the game.
		this.firstLaunchedAt=prefs.getLong("firstLaunchedAt", 0);

		// if this is the first time, record the day.
		if (this.firstLaunchedAt==0) {
			this.firstLaunchedAt=System.currentTimeMillis();
			prefEditor.putLong("firstLaunchedAt", firstLaunchedAt);
		}

		this.numEvents=prefs.getLong("numEvents", 0);
		this.numLaunches=prefs.getLong("numLaunches", 0);
		this.lastNotNowAt=prefs.getLong("lastNotNowAt", 0);
		this.lastRatedAt=prefs.getLong("lastRatedAt", 0);
		this.neverAgain=prefs.getBoolean("neverAgain",false);
		prefEditor.commit();
	}


	/**
	 * set a custom Android URL to use when linking to the store.
	 * @param newURL
	 */
	protected void setCustomAndroidRateUrl(String newURL) {
		this.customAndroidRateURL=newURL;
	}

	protected void useAmazonRateUrl() {
		this.useAmazonRateURL=true;
	}

	/**
	 * set the auto prompt mode
	 * @param doAutoPrompt
	 */
	protected void setAutoPrompt(boolean doAutoPrompt) {
		this.autoPromptEnabled=doAutoPrompt;
	}

	// --------------- INTERNAL FUNCTIONN

	/**
	 * record that we've launched an instance, and update the conditions
	 * accordingly.
	 *       <p>Call this once your app has launched.  This will automatically prompt the user to 
	 * rate your app if the conditions are met.  
	 * @return true if conditions are met, false otherwise.
	 */
	protected boolean onLaunch() {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor prefEditor=prefs.edit();

		// gets the date you first launched this version of the game.
		this.firstLaunchedAt=prefs.getLong("firstLaunchedAt", 0);
		// if this is the first time, record the day.
		if (this.firstLaunchedAt==0) {
			this.firstLaunchedAt=System.currentTimeMillis();
			prefEditor.putLong("firstLaunchedAt", firstLaunchedAt);
		}

		// The launch count is re-read from storage before incrementing so that it stays correct
		// even if initRateBox was not called in this process.
		this.numLaunches=prefs.getLong("numLaunches", 0);

		numLaunches++;
		prefEditor.putLong("numLaunches", numLaunches);
		this.neverAgain=prefs.getBoolean("neverAgain",false);
		prefEditor.commit();

		boolean conditionsMet=areRatingConditionsMet();
		// Counting the launch and deciding to prompt both happen here, so a launch counted while
		// auto-prompt is off still counts toward a later check.
		if (conditionsMet && this.autoPromptEnabled) showRatingPrompt(title,message,rateNowLabel,declineLabel,neverAgainLabel);
		if (conditionsMet && this.autoPromptEnabled) return true;
		else return false;

	}


	/**
	 * show a prompt to let the user rate the app.  dispatches a network
	 * error event instead if the network is unavailable.
	 */
	@SuppressWarnings("deprecation")
	protected void showRatingPrompt(String title, String message,String rateNowLabel,String declineLabel,String neverAgainLabel) {
		// check to see if the prompt will work, ie is network
		// available?
		if (!isNetworkAvailable()) {
			// tells the extension context there was an error
			this.dispatchStatusEventAsync("NETWORK_UNAVAILABLE", "");
			return;
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setMessage(message);
		builder.setTitle(title);


		// The three buttons map in onClick: positive rates, neutral delays by the cool-down,
		// negative suppresses prompts for this version.
		builder.setPositiveButton(rateNowLabel, this);
		builder.setNeutralButton(declineLabel, this);
		builder.setNegativeButton(neverAgainLabel, this);

		//Create it, then show it.
		final AlertDialog dialog = builder.create();
		dialog.show();

		this.dispatchStatusEventAsync("PROMPT_DISPLAYED", "");

	}

	/**
	 * returns true if we've met the conditions for a rate prompt.
	 * @return boolean
	 */
	protected boolean areRatingConditionsMet() {
		// check days
		boolean daysConditionMet=true;				
		// Cast to long before multiplying so large day counts don't overflow int; for example, 30
		// days is 30*86400000 = 2,592,000,000 ms, beyond the int range.
		long ms_to_wait=(long) minDaysTilPrompt*24*60*60*1000;
		if (!(System.currentTimeMillis()>=(firstLaunchedAt+ms_to_wait)))daysConditionMet=false;

		// check events
		boolean eventsConditionMet=true;
		if (!(numEvents>=minEventsTilPrompt)) eventsConditionMet=false;

		// check cooldown
		boolean coolDownConditionMet=true;

		// A zero lastNotNowAt means "Not now" was never chosen, so the cool-down is skipped
		// entirely rather than measured from the epoch.
		if (lastNotNowAt==0) {
			coolDownConditionMet=true;
		} else {
			// The cool-down runs from the last "Not now" tap, not from first launch; for example,
			// 3 days gives 259,200,000 ms.
			long ms_to_nowait=(long) coolDownDays*24*60*60*1000;
			if (!((System.currentTimeMillis()-lastNotNowAt)>=ms_to_nowait)) coolDownConditionMet=false;
		}

		// check number of launches
		boolean launchConditionMet=true;
		if (!(numLaunches>=minLaunchesTilPrompt)) launchConditionMet=false;

		debugLog("Condition check: Days:"+daysConditionMet+",events: "+eventsConditionMet+",cool: "+coolDownConditionMet+",launch: "+launchConditionMet+", never:"+neverAgain);

		// All four counters must pass and the user must not have chosen "never" or rated already;
		// neverAgain is the only condition that resetConditions clears but time alone never does.
		if (daysConditionMet && eventsConditionMet && coolDownConditionMet && launchConditionMet && (!neverAgain) && (!didRateCurrentVersion())) 
			return true;
		else return false;
	}



	/**
	 * checks to see if the network is available.
	 * @return true if it's OK, fale otherwise.
	 */
	protected boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo!=null) return true;
		else return false;
	}


	/**
	 * check if user rated this version.
	 * @return
	 */
	protected boolean didRateCurrentVersion() {		
		// we don't store the version, because they'll be clearing all this out
		// when updating the app.
		if (this.lastRatedAt==0) return false;
		else return true;			
	}



	/**
	 * Adds one event and may prompt immediately, using the same rules as onLaunch.
	 */
	protected boolean incrementEventCount() {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor prefEditor=prefs.edit();

		this.numEvents=prefs.getLong("numEvents", 0);
		numEvents++;
		prefEditor.putLong("numEvents", numEvents);
		prefEditor.commit();

		boolean met_cond=areRatingConditionsMet();
		if (met_cond&&this.autoPromptEnabled) showRatingPrompt(title,message,rateNowLabel,declineLabel,neverAgainLabel);
		if (met_cond&&this.autoPromptEnabled) return true;
		else return false;
	}

	/**
	 * reset the state of the RateBox so it will wait the minimum time again.  use this when you
	 *  know there is a	major change in the version of the app (e.g. it used to be free and now 
	 *  it's paid).  it will reset all values back, as if the app had been installed for the first 
	 *  time.
	 */
	protected void resetConditions() {
		// lastRatedAt is left untouched, so didRateCurrentVersion still reports a past rating
		// after a reset.
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor prefEditor=prefs.edit();
		this.firstLaunchedAt=System.currentTimeMillis();
		prefEditor.putLong("firstLaunchedAt", firstLaunchedAt);
		this.numEvents=0;
		prefEditor.putLong("numEvents", numEvents);
		this.numLaunches=0;
		prefEditor.putLong("numLaunches", numLaunches);
		this.neverAgain=false;
		prefEditor.putBoolean("neverAgain", neverAgain);
		this.lastNotNowAt=0;
		prefEditor.putLong("lastNotNowAt", lastNotNowAt);
		prefEditor.commit();
	}

	/**
	 * turn on test mode to send people to a known package id.
	 */
	protected void useTestMode() {
		isTestMode=true;
	}

	/**
	 * sends the user to rate the app.
	 */
	@SuppressWarnings("deprecation")
	protected void goAndRate() {

		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor prefEditor=prefs.edit();
		// The rating time is stored before the store is opened, so didRateCurrentVersion reports
		// true even if the store activity fails to start.
		this.lastRatedAt=System.currentTimeMillis();
		prefEditor.putLong("lastRatedAt",lastRatedAt);
		prefEditor.commit();

		String pkg_id = null;

		if (isTestMode) pkg_id=TEST_PACKAGE_ID;
		else pkg_id=getActivity().getPackageName();

		String intentUriString=GOOGLE_MARKET_PREFIX+pkg_id;

		// The Amazon URL replaces the Google one on Kindle or Amazon devices or when requested; a
		// custom URL, checked next, overrides both.
		if (isKindleDevice()||useAmazonRateURL) {
			intentUriString=AMAZON_MARKET_PREFIX+pkg_id;
		}

		if (customAndroidRateURL!=null) {
			// if a custom URL was supplied for the Android version, use it instead.
			intentUriString=customAndroidRateURL;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUriString));
		// NO_HISTORY keeps the store page off the back stack, so returning to the app does not
		// reopen it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			getActivity().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG,"No app can open "+intentUriString);
		}

		// dispatches status event to ActionScript
		this.dispatchStatusEventAsync("RATE_SELECTED", "");
	}
	/**
	 * user does NOT want to rate
	 */
	protected void cancelRating() {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor prefEditor=prefs.edit();
		// Only neverAgain is written here; resetConditions is the one path that clears it within
		// the same version.
		prefEditor.putBoolean("neverAgain", true);
		prefEditor.commit();
		this.neverAgain=true;

		// dispatches status event to ActionScript
		this.dispatchStatusEventAsync("NEVER_SELECTED", "");
	}

	/**
	 * Records the "Not now" time that starts the cool-down window checked in
	 * areRatingConditionsMet.
	 */
	protected void declineRating() {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor prefEditor=prefs.edit();
		this.lastNotNowAt=System.currentTimeMillis();
		prefEditor.putLong("lastNotNowAt", lastNotNowAt);
		prefEditor.commit();

		// dispatches status event to ActionScript
		this.dispatchStatusEventAsync("LATER_SELECTED", "");
	}

	/**
	 * returns a prefs object we can use as an app-specific datasource.
	 * @return
	 */
	protected SharedPreferences getPrefs() {		
		String versionString="1";
		try {			
			versionString= getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0 ).versionName;	
		}catch (Exception e) {
			Log.e(TAG,"Couldn't read version string!");
		}

		// The preferences file name includes the app's versionName, so every new version starts
		// with fresh counters, dates and flags; if the version can't be read, all state shares the
		// "rbmmgex1" file.
		SharedPreferences prefs=getActivity().getSharedPreferences("rbmmgex"+versionString, Context.MODE_PRIVATE);
		return prefs;

	} 

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the action so the store activity or status event does not
		// appear over an open prompt.
		dialog.dismiss();
		switch (which) {

		case DialogInterface.BUTTON_POSITIVE:
			goAndRate();
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			declineRating();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			cancelRating();
			break;
		}
	}


	private boolean isKindleDevice() {
		String model = android.os.Build.MODEL;
		String manufacturer = android.os.Build.MANUFACTURER;
		Log.d(TAG,"Deduce device prefix on "+model+" of "+manufacturer);
		// A device counts as Kindle if either the model contains "Kindle" or the manufacturer
		// contains "Amazon"; the match is case-sensitive.
		if ((model.indexOf("Kindle")==-1) && (manufacturer.indexOf("Amazon")==-1)) return false;
		else return true;
	}


	// ------------------------- LOGGING CODE
	/**
	 * only logs if test mode is on
	 * @param msg
	 */
	private void debugLog(String msg) {
		// Condition logs are printed only in test mode, so normal builds stay quiet.
		if (!isTestMode) return;

		Log.d(TAG,msg);
	}


	public void dispose() {

	}

	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put("ffiInitRateBox", new RBEInitFunction());
		functionMap.put("ffiOnLaunch", new RBEOnLaunchFunction());
		functionMap.put("ffiShowPrompt", new  RBEShowRatingPromptFunction());
		functionMap.put("ffiUseTestMode", new RBEUseTestModeFunction());
		functionMap.put("ffiAreRatingConditionsMet", new RBEAreRatingConditionsMetFunction());
		functionMap.put("ffiIncrementEventCount", new RBEIncrementEventCountFunction());
		functionMap.put("ffiResetConditions", new RBEResetConditionsFunction());
		functionMap.put("ffiDidRateCurrentVersion", new RBEDidRateCurrentVersionFunction());
		functionMap.put("ffiSetAutoPrompt", new RBESetAutoPromptFunction());
		functionMap.put("ffiSetCustomAndroidRateURL", new RBESetCustomAndroidRateURLFunction());
		functionMap.put("ffiUseAmazonRateURL", new RBEUseAmazonRateURLFunction());

		return functionMap;

	}

	//--------------------------------- ACTIONSCRIPT-CALLED FUNCTIONS
	//------------------------- init rate box
	private class RBEInitFunction implements FREFunction {
		/**
		 * Arguments must arrive in this fixed order: five strings, then launches, events, days and
		 * cool-down days; any failure is logged and initialization is skipped.
		 */
		public FREObject call(FREContext arg0, FREObject[] args) {
			try {
				String title=args[0].getAsString();
				String message=args[1].getAsString();
				String rateNowLabel=args[2].getAsString();
				String declineLabel=args[3].getAsString();
				String neverAgainLabel=args[4].getAsString();
				int minLaunchesTilPrompt=args[5].getAsInt();
				int minEventsTilPrompt=args[6].getAsInt();
				int minDaysTilPrompt=args[7].getAsInt();
				int coolDownDays=args[8].getAsInt();

				initRateBox(title,message,rateNowLabel,declineLabel,neverAgainLabel,minLaunchesTilPrompt,minEventsTilPrompt,minDaysTilPrompt,coolDownDays);
			} catch (Exception e) {
				Log.e(TAG,e.getMessage());
			}
			return null;
		}
	}

	//------------------------- set custom ANDROID rate url
	private class RBESetCustomAndroidRateURLFunction implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] args) {
			try {
				String url=args[0].getAsString();
				setCustomAndroidRateUrl(url);
			} catch (Exception e) {
				Log.e(TAG,e.getMessage());
			}
			return null;
		}
	}


	//------------------------- set USE AMAZON RATE
	private class RBEUseAmazonRateURLFunction implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] args) {
			try {
				useAmazonRateUrl();
			} catch (Exception e) {
				Log.e(TAG,e.getMessage());
			}
			return null;
		}
	}

	//------------------------- show prompt
	private class RBEShowRatingPromptFunction implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] args) {
			try {
				String title=args[0].getAsString();
				String message=args[1].getAsString();
				String rateNowLabel=args[2].getAsString();
				String declineLabel=args[3].getAsString();
				String neverAgainLabel=args[4].getAsString();

				showRatingPrompt(title,message,rateNowLabel,declineLabel,neverAgainLabel);
			} catch (Exception e) {
				Log.e(TAG,e.getMessage());
			}
			return null;
		}
	}

	//------------------------- use test mode
	private class RBEUseTestModeFunction implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] args) {
			useTestMode();
			return null;
		}
	}

	//------------------------- set autoprompt
	private class RBESetAutoPromptFunction implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] args) {
			try {
				boolean doPrompt=args[0].getAsBool();
				setAutoPrompt(doPrompt);
			} catch (Exception e) {
				Log.e(TAG,e.getMessage());
			}
			return null;
		}
	}

	//------------------------- areRatingConditionsMet
	private class RBEAreRatingConditionsMetFunction implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] args) {
			// The condition check runs outside the try, so only wrapping the result as an
			// FREObject is guarded; on failure null is returned.
			boolean result=areRatingConditionsMet();
			FREObject resFreObject=null;
			try {
				resFreObject=FREObject.newObject(result);			
			} catch (Exception e) {Log.e(TAG,"Thread Exception");}
			return resFreObject;
		}
	}

	//------------------------- onLaunch
	private class RBEOnLaunchFunction implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] args) {
			boolean result=onLaunch();
			FREObject resFreObject=null;
			try {
				resFreObject=FREObject.newObject(result);			
			} catch (Exception e) {Log.e(TAG,"Thread Exception");}
			return resFreObject;
		}
	}


	//------------------------- increment eventcount
	private class  RBEIncrementEventCountFunction implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] args) {
			boolean result=incrementEventCount();
			FREObject resFreObject=null;
			try {
				resFreObject=FREObject.newObject(result);			
			} catch (Exception e) {Log.e(TAG,"Thread Exception");}
			return resFreObject;
		}
	}


	//------------------------- didRateCurrentVersion
	private class  RBEDidRateCurrentVersionFunction implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] args) {
			boolean result=didRateCurrentVersion();
			FREObject resFreObject=null;
			try {
				resFreObject=FREObject.newObject(result);			
			} catch (Exception e) {Log.e(TAG,"Thread Exception");}
			return resFreObject;
		}
	}

	//------------------------- reset conditions
	private class RBEResetConditionsFunction implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] args) {
			resetConditions();
			return null;
		}
	}

}
