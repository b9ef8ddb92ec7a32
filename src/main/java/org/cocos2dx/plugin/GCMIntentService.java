/*
 * Turns incoming GCM messages into notifications, but only while the app is not in the foreground.
 * onMessageReceived copies the message extras into a NotificationData and passes it to
 * NotificationGenerator. If no version is given, it always does so; otherwise only when the
 * underscore-separated version list contains this build's VERSION.
 */
package org.cocos2dx.plugin;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.List;

public class GCMIntentService extends GcmListenerService
{
	/**
	 * Bundle keys read from each incoming message.
	 */
	public static final String
			MESSAGE_EXTRA = "payload",
			VERSION_EXTRA = "version",
			GROUPING_ID_EXTRA = "notification_id",
			PRIORITY = "priority",
			LINK_EXTRA = "action",
			TITLE = "title",
			IMAGE_URL = "image_url";

	private static final String VERSION = "v1";

	/**
	 * Returns true only if a running process has this package's name and foreground importance. A
	 * null process list counts as background.
	 */
	private boolean isAppOnForeground()
	{
		boolean result = false;
		Context context = getApplicationContext();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null)
		{
			String packageName = context.getPackageName();
			for (RunningAppProcessInfo appProcess : appProcesses)
			{
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName))
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void onMessageReceived(String from, Bundle extras)
	{
		// Messages without extras, and any message arriving while the app is in the foreground,
		// are dropped without a notification.
		if (extras == null || isAppOnForeground())
			return;

		String dataMessage = extras.getString(MESSAGE_EXTRA);
		String versionExtra = extras.getString(VERSION_EXTRA);
		String link = extras.getString(LINK_EXTRA);
		String groupingId = extras.getString(GROUPING_ID_EXTRA);
		String priority = extras.getString(PRIORITY);
		String title= extras.getString(TITLE);
		String imageUrl = extras.getString(IMAGE_URL);

		NotificationData data = new NotificationData();
		data.setMessage(dataMessage);
		data.setVersionExtra(versionExtra);
		data.setLink(link);
		data.setGroupingId(groupingId);
		data.setPriority(priority);

		data.setTitle(title);
		data.setImageUrl(imageUrl);

		if (versionExtra == null || versionExtra.isEmpty())
		{
			requestNotification(getApplicationContext(), data);
		}
		else
		{

			// Example: the version "v1_v2" splits into [v1, v2] and matches, while "v2" alone does
			// not, so that message is dropped.
			String selectedVersions [] = versionExtra.split("_");
			if (ContainsVersion(selectedVersions, VERSION))
			{
				data.setVersionExtra(versionExtra);
				requestNotification(getApplicationContext(), data);
			}
		}
	}

	private void requestNotification(Context context, NotificationData data)
	{
		NotificationGenerator.generateNotification(context, data);
	}

	/**
	 * Uses exact, case-sensitive comparison. A null or empty array gives false.
	 */
	private boolean ContainsVersion(String [] selectedVersions, String myVersion)
	{
		if (selectedVersions == null || selectedVersions.length <= 0)
		{
			return false;
		}
		for (String version : selectedVersions)
		{
			if (version.equals(myVersion))
			{
				return true;
			}
		}
		return false;
	}
}
