/*
 * Holds the state of the one table the client is at, as the server reported it. openTable replaces
 * the static instance, and release clears it only if this manager is still current. Server
 * handlers write seats, cards, turn and state into it, and the table screens read them back
 * through the getters. setState also pushes the new state to the open RummyViewController when
 * that controller shows this same manager.
 */
package com.alnolia.rummy.gameview;

import com.alnolia.cards.Card;
import com.alnolia.rummy.model.TableType;

import java.util.Vector;

import talk.xmpp.Jid;

/** The table the client sits at, as the server told it: seats, cards, turn and state; one at a time. */
public class GameManager {
	/**
	 * The current table; null until openTable and after release.
	 */
	private static GameManager instance;

	private final Jid tableJid;
	private final TableType tableType;
	private final int maxPlayers;
	private final long pointValue;
	private final SeatPlayer[] seats;
	private final Vector<ChatMessage> chatMessages = new Vector<ChatMessage>();
	private ServerState state = ServerState.GAMESTATE_TABLECREATED;
	public long reconnectTimeout;
	public int tableVariant;
	public String declareTitle;
	public String declareMessage;
	public String declareInfo;
	private int currentTurnSeat;
	private int deckCount = 1;
	private int pendingCount;
	private long syncTime;
	private long turnTimeLeft;
	private long minBet;
	private long maxBet;
	private String faceUpCard;
	private String jokerCard;

	private GameManager(Jid tableJid, TableType tableType, int maxPlayers, long pointValue) {
		this.tableJid = tableJid;
		this.tableType = tableType;
		this.maxPlayers = maxPlayers;
		this.pointValue = pointValue;
		// One extra slot, so seat numbers 1 to maxPlayers index the array directly; slot 0 stays
		// empty.
		seats = new SeatPlayer[maxPlayers + 1];
	}

	public static GameManager getInstance() {
		return instance;
	}

	/** The client has joined a table: it becomes the one the table screens show. */
	public static GameManager openTable(Jid tableJid, TableType tableType, int maxPlayers, long pointValue) {
		instance = new GameManager(tableJid, tableType, maxPlayers, pointValue);
		return instance;
	}

	public void release() {
		// An older manager released after a newer table opened leaves the newer instance in place.
		if (instance == this) {
			instance = null;
		}
	}

	public void seatPlayer(SeatPlayer player) {
		seats[player.seat] = player;
	}

	/** The server's state of the table; an open table screen follows it. */
	public void setState(ServerState state) {
		this.state = state;
		RummyViewController controller = RummyViewController.getInstance();
		if (controller != null && controller.getGameManager() == this) {
			controller.updateStateFromGame(this);
		}
	}

	public void dealHand(String... cards) {
		// Requires the client's own player to be seated first. The old hand is replaced by the
		// parsed cards in the given order.
		SeatPlayer me = getMyPlayer();
		me.handCards.clear();
		for (String card : cards) {
			me.handCards.add(Card.parse(card));
		}
	}

	public void setTableCards(String faceUp, String joker, int decks) {
		faceUpCard = faceUp;
		jokerCard = joker;
		deckCount = decks;
	}

	public void setTurn(int seat, long timeLeft) {
		currentTurnSeat = seat;
		turnTimeLeft = timeLeft;
		// Stamps when the time left was received, so elapsed time can be measured from syncTime.
		syncTime = System.currentTimeMillis();
	}

	public ServerState getState() {
		return state;
	}

	public SeatPlayer getMyPlayer() {
		for (SeatPlayer player : seats) {
			if (player != null && player.isSelf()) {
				return player;
			}
		}
		return null;
	}

	public SeatPlayer getPlayerAt(int seat) {
		// Seat 0 and numbers above maxPlayers give null rather than an array error.
		return seat > 0 && seat <= maxPlayers ? seats[seat] : null;
	}

	public SeatPlayer getPlayerByJid(Jid jid) {
		return getPlayerById(jid.getBare());
	}

	public SeatPlayer getPlayerById(String bareJid) {
		for (SeatPlayer player : seats) {
			if (player != null && player.profile.getJid().getBare().equals(bareJid)) {
				return player;
			}
		}
		return null;
	}

	public void dispatchEvent(GameEvent event) {
		if (event.type == GameEventType.PLAYER_AVATAR_UPDATED) {
			AvatarInfo avatar = (AvatarInfo) event.data;
			// Avatars are matched by bare JID, so a resource part in the avatar's JID does not
			// prevent the match. Unknown players are skipped.
			SeatPlayer player = getPlayerById(new Jid(avatar.jid).getBare());
			if (player != null) {
				player.avatar = avatar.bitmap;
			}
		}
	}

	public void addChatMessage(ChatMessage message) {
		chatMessages.add(message);
		// The list keeps every message whether or not a chat screen is open; an open one also gets
		// the message appended at once.
		ChatActivity chat = ChatActivity.getInstance();
		if (chat != null) {
			chat.appendMessage(message);
		}
	}

	public Vector<ChatMessage> getChatMessages() {
		return chatMessages;
	}

	public void resumeTable() {
		syncTime = System.currentTimeMillis();
	}

	public Jid getTableJid() {
		return tableJid;
	}

	public TableType getTableType() {
		return tableType;
	}

	public int getSeatCount() {
		int count = 0;
		for (SeatPlayer player : seats) {
			// Watching players hold a seat entry but are not counted.
			if (player != null && !player.isWatching()) {
				count++;
			}
		}
		return count;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public int getCurrentTurnSeat() {
		return currentTurnSeat;
	}

	public boolean isPlaying() {
		// Relies on the declaration order of ServerState: every state from GAME_STARTED on counts
		// as playing, except DECLARE_WINNERS.
		return state.ordinal() >= ServerState.GAMESTATE_GAME_STARTED.ordinal() && state != ServerState.GAMESTATE_DECLARE_WINNERS;
	}

	public boolean isJoined() {
		return getMyPlayer() != null;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public long getTurnTimeLeft() {
		return turnTimeLeft;
	}

	public long getPointValue() {
		return pointValue;
	}

	public int getDeckCount() {
		return deckCount;
	}

	public long getMinBet() {
		return minBet;
	}

	public long getMaxBet() {
		return maxBet;
	}

	public String getFaceUpCard() {
		return faceUpCard;
	}

	public String getJokerCard() {
		return jokerCard;
	}
}
