/*
 * Sends the player's moves to the table on the game server as short text commands, and counts each
 * one in TableSession's moves-sent tally. It also feeds server-driven work back to the screens.
 * Animations are queued on the open RummyViewController and played by its scene on the main
 * thread; alerts show as toasts, and notifications go to one table channel.
 */
package com.alnolia.rummy.gameview;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.alnolia.cards.Card;
import com.alnolia.rummy.MainApp;
import com.alnolia.util.NotificationAction;
import com.alnolia.util.NotificationData;

import talk.xmpp.Jid;

/** The table screens' link to the game server: the player's moves go out as messages to the table. */
public class GameView {
	private static final String CHANNEL = "table";
	private final MainApp app;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public GameView(MainApp app) {
		this.app = app;
	}

	private void send(Jid table, String move) {
		TableSession.state.movesSent++;
		app.getServer().send(table.asString(), move);
	}

	public void sendPick(Jid table, Card card, CardSource source) {
		// A face-up pick names the card after "pick face-up ", while a deck pick sends only "pick
		// deck" and ignores card.
		send(table, source == CardSource.CARD_FACE_UP ? "pick face-up " + card : "pick deck");
	}

	public void sendThrow(Jid table, Card card) {
		send(table, "throw " + card);
	}

	public void sendDeclare(Jid table, Card card) {
		send(table, "declare " + card);
	}

	public void sendStartGame(Jid table) {
		send(table, "start");
	}

	/** Screen events for the lobby (209 table closed, 210 settings closed) go to the server's domain. */
	public void sendEvent(int event) {
		app.getServer().send(app.getServer().getDomain(), "event " + event);
	}

	public boolean isTableRoom(Jid jid) {
		GameManager manager = GameManager.getInstance();
		// Compares bare JIDs, so differing resources do not matter; returns false when no table is
		// open.
		return manager != null && manager.getTableJid().getBare().equals(jid.getBare());
	}

	public void showAlertMessage(String message, boolean isError) {
		Toast.makeText(app, message, Toast.LENGTH_LONG).show();
	}

	/** Queues the animation for the open table screen, whose scene plays it on the main thread. */
	public void postAnimation(final AnimationEvent event) {
		final RummyViewController controller = RummyViewController.getInstance();
		// With no table screen open, the event is dropped, not kept.
		if (controller == null) {
			return;
		}
		controller.addAnimation(event);
		// Posted to the main looper, so the scene plays the queue on the UI thread after this call
		// returns. If the scene is not built yet, the event stays in the queue.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (controller.getGameScene() != null) {
					controller.getGameScene().playAnimations();
				}
			}
		});
	}

	public void showNotification(NotificationData data, NotificationAction[] actions) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from API 26 on; creating one that already exists does no
		// harm.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Table", NotificationManager.IMPORTANCE_DEFAULT));
		}
		data.intent.addFlags(data.flags);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL).setContentTitle(data.title)
				.setContentText(data.text).setTicker(data.ticker).setSmallIcon(data.icon).setLargeIcon(data.largeIcon)
				.setContentIntent(PendingIntent.getActivity(app, 0, data.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		if (data.count > 0) {
			builder.setNumber(data.count);
		}
		for (NotificationAction action : actions) {
			builder.addAction(action.iconRes, action.title, action.intent);
		}
		// A fixed tag and id, so each notification replaces the previous one.
		manager.notify(CHANNEL, 1, builder.build());
	}
}
