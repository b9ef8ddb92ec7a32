package com.alnolia.rummy.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.PlayerProfile;
import com.alnolia.rummy.R;
import com.alnolia.rummy.UserSession;
import com.alnolia.rummy.model.TableType;
import com.alnolia.server.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import talk.xmpp.Jid;

@RunWith(RobolectricTestRunner.class)
public class GameTableTest {
	static final String TABLE = "table1@localhost";
	static final String[] HAND = { "H4", "H5", "H6", "S7", "D7", "C7", "C9", "C10", "JK", "D1", "D2", "D3", "S12" };

	/** The user is signed in as me@localhost and, when asked, connected to the game server (in the lobby). */
	static void signIn(boolean guest, boolean inLobby) {
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		app.getSharedPreferences(UserSession.PREFS, Context.MODE_PRIVATE).edit().putString("user_id", "me@localhost")
				.putString("user_name", "Me").putBoolean("guest", guest).commit();
		if (inLobby) {
			app.getServer().connect("me@localhost");
		}
	}

	/** A three-seat table on the user's turn, as the client holds it after joining. */
	static GameManager joinTable(long myChips) {
		GameManager manager = GameManager.openTable(new Jid(TABLE), TableType.POINTS, 3, 2);
		manager.seatPlayer(new SeatPlayer(MainApp.instance.getPlayerProfile(), 1, myChips));
		manager.seatPlayer(new SeatPlayer(new PlayerProfile("ann@localhost", "Ann"), 2, 500));
		manager.seatPlayer(new SeatPlayer(new PlayerProfile("bob@localhost", "Bob"), 3, 500));
		manager.dealHand(HAND);
		manager.setTableCards("D9", "C5", 2);
		manager.setTurn(1, 30000);
		manager.setState(ServerState.GAMESTATE_PICK_CARD);
		return manager;
	}

	static <T extends RummyViewController> ActivityController<T> open(Class<T> screen) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
		advance(100);
		return controller;
	}

	static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static List<String> sentTo(String to) {
		List<String> texts = new ArrayList<String>();
		for (GameServer.Message message : MainApp.instance.getServer().getSent()) {
			if (message.to.equals(to)) {
				texts.add(message.text);
			}
		}
		return texts;
	}

	static void click(Dialog dialog, int button) {
		((Button) dialog.findViewById(button)).performClick();
		advance(10);
	}

	@Before
	public void reset() {
		CCDirector.sharedDirector().end();
	}

	@Test
	public void tablePlaysMovesAndFollowsTheServer() {
		signIn(false, true);
		joinTable(1000);
		ActivityController<RummyViewController> controller = open(RummyViewController.class);
		RummyViewController table = controller.get();
		assertFalse(table.isFinishing());

		GameScene scene = table.getGameScene();
		assertTrue(CCDirector.sharedDirector().getRunningScene() == scene);
		GameBoard board = scene.getBoard();
		assertEquals(13, board.getHand().size());
		assertEquals("D9", board.faceUpCard.getCard().toString());
		assertEquals(3, board.getSeatsLayer().seats.size());
		assertTrue(table.isMyTurn());

		table.pickCardFromSource(CardSource.CARD_DECK);
		GameManager.getInstance().setState(ServerState.GAMESTATE_THROW_CARD);
		assertTrue(table.isCardReceived());
		board.setSelectedIndex(12);
		table.throwCard(12);
		advance(10);
		table.sendStartGame();
		assertEquals(List.of("pick deck", "throw S12", "start"), sentTo(TABLE));
		assertEquals(12, board.getHand().size());

		// events from the server side
		table.onChatMessage(new Jid("ann@localhost"), "hello", 0, false);
		assertEquals("Ann: hello", board.getChatLine());
		table.onTableClosed();
		assertEquals(0, board.getHand().size());
		assertTrue(sentTo("localhost").contains("event 209"));

		// Back shows the exit menu, Back again closes it
		table.onBackPressed();
		assertTrue(scene.isBackMenuShown());
		table.onBackPressed();
		assertFalse(scene.isBackMenuShown());

		// a lost connection shows Reconnecting and signs in again
		MainApp.instance.getServer().disconnect();
		table.onWindowFocusChanged(true);
		assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		assertTrue(MainApp.instance.isInLobby());

		// in the background a message becomes a notification with a Leave action
		controller.pause().stop();
		table.onChatMessage(new Jid("bob@localhost"), "are you there?", 0, false);
		NotificationManager notifications = (NotificationManager) table.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Bob : are you there?", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Leave Game", notification.actions[0].title);
	}
}
