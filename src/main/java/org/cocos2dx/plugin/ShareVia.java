/*
 * Builds Android share intents and launches them from the host Activity with request code 100,
 * reporting outcomes through ShareWrapper.onShareResult. The JSON entry points read positional
 * keys (Param1, Param2, …) and pass them to generateCustomChooserIntent. That method queries every
 * text/plain ACTION_SEND handler, builds one targeted intent per package and wraps them in a
 * chooser. The onlyTextApps list, replaced by fillOnlyTextSharingApps, is read by getShareIntent
 * to withhold the file attachment, so it affects only shares started after it is set.
 * onActivityResult closes the loop when the request code comes back.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareVia implements InterfaceShare,PluginListener
{
	/**
	 * Lowercased app labels that get text only, never the file attachment; empty until
	 * fillOnlyTextSharingApps replaces it.
	 */
	List<String> onlyTextApps ;
	/**
	 * Compared against lowercased activity labels, so entries must be lowercase to match.
	 */
	List<String> shortMessageAppNames ;
	private final String SHARE_TITLE = "Share with";
	/**
	 * Request code for every activity started by this class; onActivityResult recognises results
	 * only by this value.
	 */
	final int shareChooser = 100;
	private final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
	private final String TWITTER_PACKAGE_NAME = "com.twitter.android";
	private final String TWITTER_CLASS_NAME = "com.twitter.android.composer.ComposerActivity";

	Context context;

	/***
	 * Registers this plugin as a listener so that share results arrive in onActivityResult.
	 *
	 * @param context
	 */
	public ShareVia(Context context){
		// Must be an Activity: every launch casts it to Activity, and any other Context makes the
		// share methods fail with a ClassCastException.
		this.context = context;
		PluginWrapper.addListener(this);
		onlyTextApps = new ArrayList<>();
		shortMessageAppNames = new ArrayList<>();
		fillShortMessageAppNames();
	}

	private void fillShortMessageAppNames()
	{
		// Lowercase app labels that receive the short message instead of the full one.
		shortMessageAppNames.add("twitter");
	}

	/**
	 * Param1 is the subject, Param2 is used as both the full and the short message, and Param3 is
	 * the file path. The one-element name array holds a single null and is never consulted,
	 * because allApplications is true. Any exception, such as a missing key or no matching
	 * handler, is reported as code 1. Unlike the WhatsApp and Twitter methods, this runs on the
	 * calling thread.
	 */
	public void share(JSONObject devInfo){
		try {
			Log.d("share",devInfo.toString());
			String subject = devInfo.getString("Param1");
			String message = devInfo.getString("Param2");
			String filePaths = devInfo.getString("Param3");
			((Activity) context).startActivityForResult(
					generateCustomChooserIntent(new String[1], subject, message,message, filePaths, true),
					shareChooser);
		}
		catch (Exception e){
			ShareWrapper.onShareResult(ShareVia.this, 1, "Share error");
		}
	}

	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo)
	{
	}

	@Override
	public void share(Hashtable<String, String> info) {

	}
	/**
	 * Same as share, except that Param3 is the short text sent to apps in shortMessageAppNames and
	 * Param4 is the file path.
	 */
	public void shareWithShortMessage(JSONObject devInfo)
	{
		try {
			Log.d("share",devInfo.toString());
			String subject = devInfo.getString("Param1");
			String message = devInfo.getString("Param2");
			String shortMessage = devInfo.getString("Param3");
			String filePaths = devInfo.getString("Param4");
			((Activity) context).startActivityForResult(
					generateCustomChooserIntent(new String[1], subject, message,shortMessage, filePaths, true),
					shareChooser);
		}
		catch (Exception e){
			ShareWrapper.onShareResult(ShareVia.this, 1, "Share error");
		}
	}

	/**
	 * Addresses one composer activity by explicit component, so no chooser appears. If it is
	 * missing, startActivityForResult throws ActivityNotFoundException, which is reported as code
	 * 7.
	 */
	public void shareViaTwitter(final String message)
	{
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, message);
					shareIntent.setComponent(new ComponentName(TWITTER_PACKAGE_NAME, TWITTER_CLASS_NAME));
					((Activity) context).startActivityForResult(shareIntent, shareChooser);
				} catch (ActivityNotFoundException ex) {
					// Not installed
					ShareWrapper.onShareResult(ShareVia.this, 7, "Twitter error");
				}
			}
		});

	}

	public void shareViaWhatsApp(final String message)
	{
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, message);
					// setPackage limits resolution to that package. If the package is absent, the
					// ActivityNotFoundException is reported as code 5.
					shareIntent.setPackage(WHATSAPP_PACKAGE_NAME);
					((Activity) context).startActivityForResult(shareIntent, shareChooser);
				} catch (ActivityNotFoundException ex) {
					// Not installed
					ShareWrapper.onShareResult(ShareVia.this, 5, "WhatsApp error");
				}

			}
		});
	}
	/**
	 * Param1 is a comma-separated list of app labels, for example " Twitter, Gmail" becomes
	 * ["twitter","gmail"]. Only installed handlers whose lowercased label is in that list are
	 * offered. If none match, the builder throws, and that is reported as code 1.
	 */
	public void shareWithApplicationList(JSONObject devInfo)
	{
		try {
			String applicationNames = devInfo.getString("Param1");
			String subject = devInfo.getString("Param2");
			String message = devInfo.getString("Param3");
			String filePaths = devInfo.getString("Param4");
			String[] split = applicationNames.split(",");
			String[] nameArray = new String[split.length];
			for(int i = 0; i < split.length; i++)
			{
				nameArray[i] = split[i].trim().toLowerCase(Locale.ENGLISH);
			}

			((Activity) context).startActivityForResult(
					generateCustomChooserIntent(nameArray, subject, message,message, filePaths,false),
					shareChooser);
		}
		catch (Exception e){
			ShareWrapper.onShareResult(ShareVia.this, 1, "Share error");
		}
	}
	public void shareViaMail(JSONObject finalJsonObject)
	{
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The fields default to empty strings. If a key is missing, the fields read before
				// it keep their values and the rest stay empty.
				String to = "";
				String subject = "";
				String message = "";
				try {
					to = finalJsonObject.getString("Param1");
					subject = finalJsonObject.getString("Param2");
					message = finalJsonObject.getString("Param3");
				}
				catch (JSONException e) {}
				String[] TO = {to};
				Activity context = (Activity) PluginWrapper.getContext();
				// ACTION_SENDTO with mailto: data restricts the handlers to mail apps. The
				// resolveActivity check avoids an exception on devices with none and reports code
				// 6 instead.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.putExtra(Intent.EXTRA_TEXT, message);
				emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivityForResult(emailIntent, shareChooser);
				}
				else {
					ShareWrapper.onShareResult(ShareVia.this, 6, "Your device can't send mail. Please configure mail.");
				}
			}
		});
	}

	/**
	 * Walks every ACTION_SEND text/plain handler in query order and keeps the first activity of
	 * each package. Each kept handler gets its own explicit intent from one of three branches:
	 * mail app, short-message app or other. The last intent built becomes the chooser's main
	 * target and the rest go in as extras. When no handler exists at all, it returns a chooser
	 * around the bare intent, which carries no message.
	 */
	private Intent generateCustomChooserIntent(
			String[] nameOfAppsToShareWith, String subject,
			String message, String shortMessage, String filePaths,
			boolean allApplications) {
		// Packages that already have an intent. A package with several ACTION_SEND activities
		// therefore contributes only its first one.
		HashSet<String> added = new HashSet<String>();

		final List<Intent> cooperativeIntents = new ArrayList<Intent>();

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");

		// Fetched once per call through a separate message/rfc822 query, then used for label
		// lookups.
		final List<String> mailApplicationNames = getMailApplicationNames();
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);

		if (!resInfo.isEmpty()){
			final List<String> optionNameList = Arrays.asList(nameOfAppsToShareWith);
			for (ResolveInfo info : resInfo) {
				Intent targetedShareIntent = null;
				if(info.activityInfo == null)
					continue;
				String packageName = info.activityInfo.packageName;
				String className = info.activityInfo.name;
				String name = String.valueOf(info.activityInfo.loadLabel(context.getPackageManager()));
				if(added.contains(packageName))
					continue;
				// Labels are lowercased with Locale.ENGLISH, matching how nameArray and the mail
				// list are built, so the comparison ignores case and device locale.
				if(allApplications|| optionNameList.contains(name.toLowerCase(Locale.ENGLISH))) {
					added.add(packageName);

					targetedShareIntent = getShareIntent(name.toLowerCase(Locale.ENGLISH),message,filePaths);

					// Mail handlers get an explicit class plus the subject. This branch is the
					// only place EXTRA_SUBJECT is set.
					if (mailApplicationNames.contains(name.toLowerCase(Locale.ENGLISH)))
					{
						targetedShareIntent = (Intent)targetedShareIntent.clone();
						targetedShareIntent.setPackage(packageName);
						targetedShareIntent.setClassName(packageName, className);
						targetedShareIntent.setData(Uri.parse("mailto:"));
						targetedShareIntent.setType("text/plain");
						targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
						targetedShareIntent.putExtra(Intent.EXTRA_TEXT, message);
						cooperativeIntents.add(targetedShareIntent);
					}
					else if(shortMessageAppNames.contains(name.toLowerCase(Locale.ENGLISH)))
					{
						// Built fresh from shortMessage rather than from the clone, so these apps
						// get the short text and the full message is discarded.
						Intent shortMessageIntent = getShareIntent(name.toLowerCase(Locale.ENGLISH),shortMessage,filePaths);
						shortMessageIntent.setPackage(packageName);
						shortMessageIntent.setClassName(packageName,className);
						cooperativeIntents.add(shortMessageIntent);
					}
					else
					{
						// Cloned so that setting the package and class here leaves the intent from
						// getShareIntent untouched.
						targetedShareIntent = (Intent)targetedShareIntent.clone();
						targetedShareIntent.setPackage(packageName);
						targetedShareIntent.setClassName(packageName, className);
						cooperativeIntents.add(targetedShareIntent);
					}
				}
			}

			// Callers catch this as a generic Exception and report it as share error code 1.
			if (cooperativeIntents.isEmpty())
				throw new ActivityNotFoundException("None of the applications is installed");
			// The last intent is taken out and becomes the main target. For example, with intents
			// A, B and C, the chooser wraps C and A and B become the extra array.
			Intent chooserIntent = Intent.createChooser(cooperativeIntents.remove(cooperativeIntents.size() - 1), SHARE_TITLE);

					chooserIntent.putExtra(Intent.EXTRA_ALTERNATE_INTENTS,
					cooperativeIntents.toArray(new Parcelable[0]));
			return chooserIntent;

		} else {
			return Intent.createChooser(intent, SHARE_TITLE);
		}
	}

	/**
	 * Lowercases with Locale.ENGLISH so the names compare equal to the labels checked in
	 * generateCustomChooserIntent.
	 */
	private List<String> getMailApplicationNames() {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> resInfo = pm.queryIntentActivities(i, 0);
			List<String> applicationNameList = new ArrayList<>();
			for (ResolveInfo ri : resInfo) {
				applicationNameList.add(String.valueOf(ri.activityInfo.loadLabel(context.getPackageManager())).toLowerCase(Locale.ENGLISH));
			}
			return  applicationNameList;
	}

	private String getImagePath(String path)
	{
		path = "file:///"+path;
		return path;
	}
	public void fillOnlyTextSharingApps(String onlyTextApps)
	{
		// Entries are lowercased but not trimmed, so "Twitter,Gmail" gives ["twitter","gmail"]
		// while "Twitter, Gmail" keeps a leading space on the second entry.
		this.onlyTextApps = java.util.Arrays.asList(onlyTextApps.toLowerCase(Locale.ENGLISH).split(","));
	}
	private Intent getShareIntent(String appName,String message,String filePath)
	{
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

		shareIntent.setType("text/plain");

		shareIntent.putExtra(Intent.EXTRA_TEXT, message);

		if(!onlyTextApps.contains(appName) && filePath != null && !filePath.isEmpty()) {
			filePath = getImagePath(filePath);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
			shareIntent.setType("image/*");
		}
		return shareIntent;
	}

	@Override
	public void onPause() {

	}
	@Override
	public void onResume() {

	}
	@Override
	public void onDestroy() {

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

	}
	@Override
	public void setDebugMode(boolean debug) {

	}
	@Override
	public String getPluginVersion() {
		return null;
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result for request code 100 is reported as code 4, "Share Closed", whatever
		// resultCode says. Returning false leaves the event for other listeners.
		if (requestCode == shareChooser)
		{
			ShareWrapper.onShareResult(ShareVia.this, 4, "Share Closed");
		}
		return false;
	}
}
