/*
 * Robolectric tests of the cocos2d game table screens (online, offline and tutorial), the chat
 * screen, the Learn menu and the gift flow. The helpers set shared state before any screen is
 * built: signIn writes the user into the UserSession preferences and can connect MainApp's
 * GameServer; joinTable fills the GameManager singleton with a three-seat points table, a 13-card
 * hand, face-up D9 and the user's turn. Only then does open build the screen, which reads that
 * state. Outgoing moves are checked through the server's record of sent messages, filtered by
 * recipient in sentTo. Taps go through the real touch path, and reset ends the shared CCDirector
 * before each test so that no scene carries over.
 */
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
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import java.util.Vector;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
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
	/**
	 * The table's JID; moves the screen sends to it are what sentTo(TABLE) returns.
	 */
	static final String TABLE = "table1@localhost";
	/**
	 * The 13 cards dealt to the user, in order; tests rely on the order, e.g. S12 at index 12 and
	 * H4 at index 0.
	 */
	static final String[] HAND = { "H4", "H5", "H6", "S7", "D7", "C7", "C9", "C10", "JK", "D1", "D2", "D3", "S12" };

	/** The user is signed in as me@localhost and, when asked, connected to the game server (in the lobby). */
	static void signIn(boolean guest, boolean inLobby) {
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the values are in place before any screen reads them.
		app.getSharedPreferences(UserSession.PREFS, Context.MODE_PRIVATE).edit().putString("user_id", "me@localhost")
				.putString("user_name", "Me").putBoolean("guest", guest).commit();
		if (inLobby) {
			// Connecting puts the app in the lobby; the online table and the Learn menu finish at
			// setup without it.
			app.getServer().connect("me@localhost");
		}
	}

	/** A three-seat table on the user's turn, as the client holds it after joining. */
	static GameManager joinTable(long myChips) {
		GameManager manager = GameManager.openTable(new Jid(TABLE), TableType.POINTS, 3, 2);
		// Seat 1 is the signed-in user, with the given chips; the gift test depends on this
		// amount.
		manager.seatPlayer(new SeatPlayer(MainApp.instance.getPlayerProfile(), 1, myChips));
		manager.seatPlayer(new SeatPlayer(new PlayerProfile("ann@localhost", "Ann"), 2, 500));
		manager.seatPlayer(new SeatPlayer(new PlayerProfile("bob@localhost", "Bob"), 3, 500));
		manager.dealHand(HAND);
		// D9 becomes the face-up card that the tests later pick, declare and check.
		manager.setTableCards("D9", "C5", 2);
		// The turn goes to seat 1, the user, so isMyTurn holds on open.
		manager.setTurn(1, 30000);
		// PICK_CARD maps to TS_MY_TURN, as serverStatesMapToTableStates checks.
		manager.setState(ServerState.GAMESTATE_PICK_CARD);
		return manager;
	}

	static <T extends RummyViewController> ActivityController<T> open(Class<T> screen) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
		// Idling 100 ms of main-looper time runs the work the screen posted during setup before
		// the caller asserts.
		advance(100);
		return controller;
	}

	static void advance(long millis) {
		// idleFor moves the paused main looper's clock forward and runs every task that falls due
		// within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static List<String> sentTo(String to) {
		List<String> texts = new ArrayList<String>();
		// Messages come in send order, and filtering keeps it, which the List.of equality checks
		// depend on.
		for (GameServer.Message message : MainApp.instance.getServer().getSent()) {
			if (message.to.equals(to)) {
				texts.add(message.text);
			}
		}
		return texts;
	}

	static void click(Dialog dialog, int button) {
		((Button) dialog.findViewById(button)).performClick();
		// Effects of the click may be posted to the main looper, so a short idle follows.
		advance(10);
	}

	/** A player's tap on the screen where the table shows the node (its parents lie at the scene's origin). */
	static void tap(RummyViewController table, CCNode node) {
		// convertToGL flips y between Android's top-left origin and cocos2d's bottom-left origin;
		// since the flip is symmetric, it also turns the node's GL position into screen
		// coordinates, e.g. on a 480-pixel-high surface a node at y 100 is touched at y 380.
		CGPoint at = CCDirector.sharedDirector().convertToGL(node.getPosition());
		long now = SystemClock.uptimeMillis();
		table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		// DOWN and UP at the same point 50 ms apart form a tap rather than a drag.
		table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
		advance(10);
	}

	/** The server's answer to a deck pick: the hand with the drawn card. */
	static void drawn(RummyViewController table, String card) {
		// Rebuilds the hand from the board's current sprites plus the drawn card (14 cards) and
		// moves the state to THROW_CARD, as the server's answer would.
		Vector<com.alnolia.cards.Card> hand = new Vector<com.alnolia.cards.Card>();
		for (CardSprite sprite : table.getGameScene().getBoard().getHand()) {
			hand.add(sprite.getCard());
		}
		hand.add(com.alnolia.cards.Card.parse(card));
		table.updateHandCards(hand);
		GameManager.getInstance().setState(ServerState.GAMESTATE_THROW_CARD);
	}

	@Before
	public void reset() {
		// Ending the shared director clears any running scene left by an earlier test.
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
		// An identity check: the director must run the table's own scene.
		assertTrue(CCDirector.sharedDirector().getRunningScene() == scene);
		GameBoard board = scene.getBoard();
		assertEquals(13, board.getHand().size());
		assertEquals("D9", board.faceUpCard.getCard().toString());
		assertEquals(3, board.getSeatsLayer().seats.size());
		assertTrue(table.isMyTurn());

		table.sendStartGame();
		assertEquals(List.of("start"), sentTo(TABLE));

		// events from the server side
		table.onChatMessage(new Jid("ann@localhost"), "hello", 0, false);
		// A received line is shown with the sender's name from the seated profile.
		assertEquals("Ann: hello", board.getChatLine());
		table.onTableClosed();
		assertEquals(0, board.getHand().size());
		// Closing the table clears the hand and sends "event 209" to the server domain
		// "localhost".
		assertTrue(sentTo("localhost").contains("event 209"));

		// Back shows the exit menu, Back again closes it
		table.onBackPressed();
		assertTrue(scene.isBackMenuShown());
		table.onBackPressed();
		assertFalse(scene.isBackMenuShown());

		// a lost connection shows Reconnecting and signs in again
		MainApp.instance.getServer().disconnect();
		// Regaining focus after a disconnect shows a ProgressDialog and connects again, so the app
		// is back in the lobby.
		table.onWindowFocusChanged(true);
		assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		assertTrue(MainApp.instance.isInLobby());

		// a chat update with an ad type shows the ad in the update's layer
		table.onChatUpdate("admob", "", new ArrayList());
		// The "admob" type adds a Google Mobile Ads AdView as the first child of ad_layout.
		assertTrue(((android.view.ViewGroup) table.findViewById(R.id.ad_layout)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);

		// in the background a message becomes a notification with a Leave action
		controller.pause().stop();
		table.onChatMessage(new Jid("bob@localhost"), "are you there?", 0, false);
		NotificationManager notifications = (NotificationManager) table.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Bob : are you there?", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Leave Game", notification.actions[0].title);
		// The Leave action's PendingIntent must carry FLAG_IMMUTABLE, which Android requires of
		// apps targeting API 31 and above.
		assertTrue((shadowOf(notification.actions[0].actionIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
	}

	@Test
	public void playersTapsMakeTheMoves() {
		signIn(false, true);
		GameManager manager = joinTable(1000);
		RummyViewController table = open(RummyViewController.class).get();
		GameScene scene = table.getGameScene();
		GameBoard board = scene.getBoard();
		// Children 0 and 1 of the board must stay the deck and the declare slot for these taps to
		// work.
		CCNode deck = board.getChildren().get(0), declareSlot = board.getChildren().get(1);

		// the deck, then a move of the last card to the front, then a throw of it on the face-up pile
		tap(table, deck);
		drawn(table, "S1");
		tap(table, board.getCardAt(12));
		tap(table, board.getCardAt(0));
		assertEquals("S12", board.getCardAt(0).getCard().toString());
		tap(table, board.getCardAt(0));
		tap(table, board.faceUpCard);
		// the face-up card, then the declare slot: its dialog's Yes declares with the face-up card
		manager.setState(ServerState.GAMESTATE_PICK_CARD);
		tap(table, board.faceUpCard);
		// After a face-up pick the state waits for its result, and the declare slot then declares
		// with the face-up card D9.
		manager.setState(ServerState.GAMESTATE_WAITING_PICK_RESULT);
		tap(table, declareSlot);
		Dialog declare = ShadowDialog.getLatestDialog();
		click(declare, R.id.positiveBtn);
		assertFalse(declare.isShowing());
		// the deck again, and a declare with the drawn card
		manager.setState(ServerState.GAMESTATE_PICK_CARD);
		tap(table, deck);
		drawn(table, "H7");
		tap(table, declareSlot);
		declare = ShadowDialog.getLatestDialog();
		click(declare, R.id.positiveBtn);
		assertFalse(declare.isShowing());
		// All six moves in the order the taps made them.
		assertEquals(List.of("pick deck", "throw S12", "pick face-up D9", "declare D9", "pick deck", "declare H7"), sentTo(TABLE));

		// while the scene holds touch, taps make no move
		manager.setState(ServerState.GAMESTATE_PICK_CARD);
		scene.setTouchEnabled(false);
		tap(table, deck);
		// The count stays at six: with touch disabled, the deck tap sends nothing.
		assertEquals(6, sentTo(TABLE).size());
		scene.setTouchEnabled(true);

		// the exit menu asks to leave; a seat offers gifts for its player
		table.onBackPressed();
		// Tapping the back menu shows the leave confirmation; No keeps the user at the table.
		tap(table, scene.getBackMenu());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure ?", ((android.widget.TextView) confirm.findViewById(R.id.dialog_msg)).getText().toString());
		click(confirm, R.id.negativeBtn);
		// Tapping another player's seat opens the gift panel.
		tap(table, board.getSeatsLayer().seats.get(2));
		assertNotNull(table.findViewById(R.id.gift_to_all));
	}

	@Test
	public void tutorialRunsItsStepsOffersRestartAndClosesInTheBackground() {
		signIn(false, true);
		ActivityController<com.alnolia.rummy.activities.LearnRummyActivity> menu =
				Robolectric.buildActivity(com.alnolia.rummy.activities.LearnRummyActivity.class).setup();
		// The click starts the tutorial screen and at once sets GameManager's table to
		// tutorial@localhost.
		menu.get().findViewById(R.id.interactiveLearning).performClick();
		Intent started = shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(TutorialViewController.class.getName(), started.getComponent().getClassName());
		assertEquals("tutorial@localhost", GameManager.getInstance().getTableJid().asString());

		ActivityController<TutorialViewController> lesson = Robolectric.buildActivity(TutorialViewController.class, started).setup();
		// After 300 ms the hand is dealt and the first hint is shown; 2000 ms more brings the turn
		// message.
		advance(300);
		GameBoard board = lesson.get().getGameScene().getBoard();
		assertEquals(13, board.getHand().size());
		assertTrue(board.getHint().startsWith("These are your 13 cards"));
		advance(2000);
		assertTrue(board.getMessage().startsWith("Your turn"));
		lesson.pause();
		// Pausing the tutorial finishes it.
		assertTrue(lesson.get().isFinishing());

		// a second lesson offers the restart; No leaves the tutorial table
		menu.get().findViewById(R.id.interactiveLearning).performClick();
		ActivityController<TutorialViewController> again =
				Robolectric.buildActivity(TutorialViewController.class, shadowOf(menu.get()).getNextStartedActivity()).setup();
		// On the second lesson a restart dialog is showing by 2300 ms; No finishes that lesson.
		advance(2300);
		Dialog restart = ShadowDialog.getLatestDialog();
		assertTrue(restart.isShowing());
		click(restart, R.id.negativeBtn);
		assertTrue(again.get().isFinishing());
	}

	@Test
	public void offlineTableOpensWithoutTheLobby() {
		signIn(true, false);
		joinTable(1000);
		// A guest who is not in the lobby cannot open the online table, which finishes at setup,
		// while the offline screen opens with the dealt hand.
		assertTrue(open(RummyViewController.class).get().isFinishing());
		// The table is set up again before the offline screen is built.
		joinTable(1000);
		OfflineRummyViewController offline = open(OfflineRummyViewController.class).get();
		assertFalse(offline.isFinishing());
		assertEquals(13, offline.getGameScene().getBoard().getHand().size());
	}

	@Test
	public void chatSendsTypedAndTemplateLinesAndShowsReceivedOnes() {
		signIn(false, true);
		joinTable(1000);
		RummyViewController table = open(RummyViewController.class).get();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(table, ChatActivity.class).putExtra(ChatActivity.jidExtraKey, TABLE)).setup().get();
		android.webkit.WebView history = chat.findViewById(R.id.webChatHistory);
		// Lines added later show up as new URLs loaded into this WebView, which is how the test
		// reads them.
		shadowOf(history).getWebViewClient().onPageFinished(history, com.alnolia.rummy.gameview.GameAssets.chatPageUrl);

		((android.widget.EditText) chat.findViewById(R.id.txtMessage)).setText("hello table");
		chat.findViewById(R.id.send_btn).performClick();
		assertTrue(shadowOf(history).getLastLoadedUrl().contains("hello table"));
		android.widget.ListView templates = chat.findViewById(R.id.template_list);
		// Template 0 sends "Hi all" with the same "chat " prefix as a typed line.
		templates.performItemClick(null, 0, 0);
		assertEquals(List.of("chat hello table", "chat Hi all"), sentTo(TABLE));
		// Both sent lines are kept in GameManager's chat history.
		assertEquals(2, GameManager.getInstance().getChatMessages().size());

		table.onChatMessage(new Jid("ann@localhost"), "welcome", 0, false);
		String shown = shadowOf(history).getLastLoadedUrl();
		assertTrue(shown, shown.contains("Ann:") && shown.contains("welcome"));
	}

	@Test
	public void learnMenuOpensTheHelpScreensAndTheRules() {
		// A guest in the lobby sees the practice_offline button.
		signIn(true, true);
		com.alnolia.rummy.activities.LearnRummyActivity menu =
				Robolectric.buildActivity(com.alnolia.rummy.activities.LearnRummyActivity.class).setup().get();
		assertEquals(android.view.View.VISIBLE, menu.findViewById(R.id.practice_offline).getVisibility());
		// Parallel arrays: buttons[i] must start screens[i]; pickCard and throwCard open the same
		// help screen, which tells them apart by its mode.
		int[] buttons = { R.id.learnRules, R.id.pickCard, R.id.throwCard, R.id.declareCard };
		Class<?>[] screens = { com.alnolia.rummy.activities.GameWebTutorialActivity.class, PickAndThrowCardHelpActivity.class,
				PickAndThrowCardHelpActivity.class, RummyDeclareHelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i == 1 || i == 2) {
				// the help screen reads the mode the menu put
				PickAndThrowCardHelpActivity help = Robolectric.buildActivity(PickAndThrowCardHelpActivity.class, intent).create().get();
				assertEquals(i == 1 ? PickCardType.PICK_DECK_CARD.ordinal() : PickCardType.THROW_CARD.ordinal(), help.getHelpMode());
			}
		}
		// Without the lobby, the Learn menu finishes at setup.
		MainApp.instance.getServer().disconnect();
		assertTrue(Robolectric.buildActivity(com.alnolia.rummy.activities.LearnRummyActivity.class).setup().get().isFinishing());
	}

	@Test
	public void serverStatesMapToTableStates() {
		signIn(false, true);
		GameManager manager = joinTable(1000);
		RummyViewController table = open(RummyViewController.class).get();
		// Pairs of server state and expected table state; SELECT_SEAT and SEAT_SELECTED both map
		// to TS_SEAT_SELECTED.
		Object[][] rules = {
				{ ServerState.GAMESTATE_TABLECREATED, TableState.TS_TABLE_CREATED },
				{ ServerState.GAMESTATE_SELECT_SEAT, TableState.TS_SEAT_SELECTED },
				{ ServerState.GAMESTATE_SEAT_SELECTED, TableState.TS_SEAT_SELECTED },
				{ ServerState.GAMESTATE_WAITING_GAME_START, TableState.TS_WAITING_GAME_START },
				{ ServerState.GAMESTATE_DEALING_CARDS, TableState.TS_DEALING_CARDS },
				{ ServerState.GAMESTATE_GAME_STARTED, TableState.TS_GAME_STARTED },
				{ ServerState.GAMESTATE_PICK_CARD, TableState.TS_MY_TURN },
				{ ServerState.GAMESTATE_WAITING_PICK_RESULT, TableState.TS_TABLE_CARD_PICKED },
				{ ServerState.GAMESTATE_THROW_CARD, TableState.TS_DECK_CARD_RECEIVED },
				{ ServerState.GAMESTATE_OTHER_PLAYER_TURN, TableState.TS_OTHER_PLAYER_TURN },
				{ ServerState.GAMESTATE_DECLARE, TableState.TS_DECLARING },
				{ ServerState.GAMESTATE_DECLARED, TableState.TS_DECLARED },
				{ ServerState.GAMESTATE_DECLARE_WINNERS, TableState.TS_RESULTS } };
		for (Object[] rule : rules) {
			manager.setState((ServerState) rule[0]);
			// The message names the server state whose mapping failed.
			assertEquals(rule[0].toString(), rule[1], table.tableState);
		}
		assertTrue(table.isGameStarted() && table.isDeclaringOrLater());
		manager.setState(ServerState.GAMESTATE_DEALING_CARDS);
		// After TS_RESULTS both checks hold, but going back to DEALING_CARDS makes isGameStarted
		// false.
		assertFalse(table.isGameStarted());
	}

	@Test
	public void declareGoesOutOnlyFromItsOwnState() {
		signIn(false, true);
		GameManager manager = joinTable(1000);
		RummyViewController table = open(RummyViewController.class).get();
		GameBoard board = table.getGameScene().getBoard();

		// with the face-up card taken, "declare with the drawn card" sends nothing; with the table card it sends it
		manager.setState(ServerState.GAMESTATE_WAITING_PICK_RESULT);
		// In WAITING_PICK_RESULT, declaring with the drawn card sends nothing, while declaring
		// with the table card sends "declare D9" and starts the declare on the board.
		table.declareDeckCard();
		assertEquals(List.of(), sentTo(TABLE));
		table.declareTableCard();
		assertEquals(List.of("declare D9"), sentTo(TABLE));
		assertTrue(board.isDeclaring());

		// declare after a throw: No neither throws nor declares, Yes throws and starts the declare
		board.resetHand();
		manager.setState(ServerState.GAMESTATE_THROW_CARD);
		// Index 0 is H4 in HAND, so Yes sends "throw H4"; No sends nothing and leaves the board
		// not declaring.
		table.showDeclareAfterThrowDialog(0);
		click(ShadowDialog.getLatestDialog(), R.id.negativeBtn);
		assertFalse(board.isDeclaring());
		table.showDeclareAfterThrowDialog(0);
		click(ShadowDialog.getLatestDialog(), R.id.positiveBtn);
		assertTrue(board.isDeclaring());
		assertEquals(List.of("declare D9", "throw H4"), sentTo(TABLE));
	}

	@Test
	public void giftToAllNeedsItsPriceForEachPlayer() {
		signIn(false, true);
		// 300 chips is exactly 100 per player for three players.
		joinTable(300);
		RummyViewController table = open(RummyViewController.class).get();
		SeatPlayer ann = GameManager.getInstance().getPlayerAt(2);
		table.showPlayerGifts(ann);
		advance(10);
		android.view.View panel = table.findViewById(R.id.gift_to_all);
		panel.performClick();
		advance(10);
		// A gift to all is one message listing every seated JID, the user's included.
		assertEquals(List.of("gift 100 gifts/rose.png to me@localhost,ann@localhost,bob@localhost"), sentTo(TABLE));

		// With 299 chips, 3 × 100 = 300 is too much, so the call with its last argument true sends
		// nothing and shows a dialog; gift_to_player there sends to Ann alone.
		GameManager.getInstance().getPlayerAt(1).chips = 299;
		table.sendGift(ann.profile.getJid(), "100", "gifts/rose.png", true);
		advance(10);
		assertEquals(1, sentTo(TABLE).size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		table.findViewById(R.id.gift_to_player).performClick();
		assertEquals("gift 100 gifts/rose.png to ann@localhost", sentTo(TABLE).get(1));
	}
}
