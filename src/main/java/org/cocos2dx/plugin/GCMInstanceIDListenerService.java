/*
 * On an instance ID token refresh, runs GetPushTokenTask with the application context. A received
 * token goes to GCMHelper.OnTokenReceived, and the failure callback does nothing.
 */
package org.cocos2dx.plugin;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService
{
	private static final String TAG = "GCMInstanceIDListenerService";

	@Override
	public void onTokenRefresh()
	{
		GetPushTokenTask getPushTokenTask = new GetPushTokenTask(getApplicationContext(), new PushTokenReceived() {
			@Override
			public void onPushTokenReceivedSuccess(String token) {
				GCMHelper.OnTokenReceived(token);
			}

			@Override
			public void onPushTokenReceivedFailure(String msg)
			{

			}
		});

		getPushTokenTask.execute();
	}
}
