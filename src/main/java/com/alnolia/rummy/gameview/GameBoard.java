/*
 * Draws one rummy table in cocos2d and turns taps into moves. ccTouchesEnded hit-tests the back
 * menu, deck, face-up card, declare slot, hand and seats in that order, and hands each hit to the
 * scene's RummyViewController, which decides what is sent. The controller and scene push state
 * back through sync, showHand, showTurn and the hand-editing methods, and each of these re-lays
 * the hand through layoutHand. hand mirrors handNode's children in display order, and
 * selectedIndex indexes into hand, with -1 meaning no card is selected.
 */
package com.alnolia.rummy.gameview;

import android.view.MotionEvent;

import com.alnolia.cards.Card;
import com.alnolia.rummy.model.GameAction;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

import java.util.Vector;

import talk.xmpp.Jid;

/**
 * The table: the seats, the hand, the deck, the face-up card, the joker and the declare slot, with lines for messages,
 * hints and chat. A player's taps on them make the moves.
 */
public class GameBoard extends CCLayer {
	/**
	 * Tags every hand sprite under handNode; TAG_TABLE_CARD marks the face-up card and the
	 * deck-pick animation sprite.
	 */
	static final int TAG_HAND_CARD = 1100;
	static final int TAG_TABLE_CARD = 1103;

	private final GameScene scene;
	/**
	 * Hand sprites in left-to-right order. Indexes into this list are the ones the controller
	 * receives, so it must stay in step with handNode's children.
	 */
	private final Vector<CardSprite> hand = new Vector<CardSprite>();
	private final SeatsLayer seatsLayer = new SeatsLayer();
	private final CCNode handNode = CCNode.node();
	private final CCSprite deck, declareSlot;
	private final CCLabel deckLabel, messageLabel, hintLabel, alertLabel, chatLabel, timeLabel;
	public Card drawnCard;
	public CardSprite faceUpCard;
	private CardSprite jokerCard;
	private Card declaredCard;
	/**
	 * Index into hand of the raised card, or -1. It is not reset when the hand is replaced, so the
	 * card now at that index is drawn raised.
	 */
	private int selectedIndex = -1;
	private boolean declaring;

	GameBoard(GameScene scene) {
		this.scene = scene;
		float w = getContentSize().width, h = getContentSize().height;
		// Frames are looked up by name in the shared sprite frame cache, so the sheets holding
		// them must already be loaded when the board is built.
		deck = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("back.png"));
		deck.setPosition(w * 0.4f, h * 0.55f);
		addChild(deck);
		declareSlot = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("button.png"));
		declareSlot.setPosition(w * 0.8f, h * 0.55f);
		addChild(declareSlot);
		addChild(seatsLayer);
		addChild(handNode);
		deckLabel = label(w * 0.4f, h * 0.45f);
		messageLabel = label(w / 2, h * 0.95f);
		hintLabel = label(w / 2, h * 0.35f);
		alertLabel = label(w / 2, h * 0.65f);
		chatLabel = label(w / 2, h * 0.05f);
		timeLabel = label(w * 0.9f, h * 0.95f);
		label(w * 0.8f, h * 0.55f).setString("Declare");
		setIsTouchEnabled(true);
	}

	/** A tap becomes the move on what it falls on; the controller's own checks decide whether the move goes out. */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Touch coordinates have their origin at the top left; convertToGL flips them into
		// cocos2d's bottom-left space before hit-testing.
		CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		RummyViewController controller = scene.controller;
		int index;
		// The back menu is tested first so that, while it is open, a tap on it is not also taken
		// as a tap on the cards beneath.
		if (scene.isBackMenuShown() && contains(scene.getBackMenu(), point)) {
			controller.showExitConfirm();
		} else if (contains(deck, point)) {
			controller.pickCardFromSource(CardSource.CARD_DECK);
		} else if (faceUpCard != null && contains(faceUpCard, point)) {
			// If a hand card is selected and this turn's card has arrived, tapping the face-up
			// pile throws the selected card onto it. Otherwise the tap picks the face-up card.
			if (selectedIndex >= 0 && controller.isCardReceived()) {
				controller.throwCard(selectedIndex);
			} else {
				controller.pickCardFromSource(CardSource.CARD_FACE_UP);
			}
		} else if (contains(declareSlot, point)) {
			// A selected card goes to the declare slot. With nothing selected, the slot opens a
			// declare dialog, and which variant it opens depends on whether a table card was just
			// picked.
			if (selectedIndex >= 0) {
				controller.discardSelected(selectedIndex);
			} else if (controller.tableState == TableState.TS_TABLE_CARD_PICKED) {
				controller.showDeclareDialogAlt();
			} else {
				controller.showDeclareDialog();
			}
		} else if ((index = handIndexAt(point)) >= 0) {
			// A second tap on a hand card moves the selected card to that index and clears the
			// selection; a first tap only selects it.
			if (selectedIndex >= 0) {
				controller.moveCard(selectedIndex, index);
				setSelectedIndex(-1);
			} else {
				setSelectedIndex(index);
			}
		} else {
			for (int i = 0; i < seatsLayer.seats.size(); i++) {
				if (contains(seatsLayer.seats.valueAt(i), point)) {
					controller.showPlayerGifts(seatsLayer.seats.valueAt(i).player);
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/** The front-most hand card under the point, or -1. */
	private int handIndexAt(CGPoint point) {
		// Searches from the last card back, because later children of handNode are drawn on top
		// where cards overlap.
		for (int i = hand.size() - 1; i >= 0; i--) {
			if (contains(hand.get(i), point)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean contains(CCNode node, CGPoint point) {
		return CGRect.containsPoint(node.getBoundingBox(), point);
	}

	private CCLabel label(float x, float y) {
		CCLabel label = CCLabel.makeLabel("", "DroidSans", 16);
		label.setPosition(x, y);
		addChild(label);
		return label;
	}

	/** Lays out the seats, the hand and the table's cards as the manager holds them. */
	void sync(GameManager manager) {
		seatsLayer.sync(manager, getContentSize().width, getContentSize().height);
		SeatPlayer me = manager.getMyPlayer();
		setHand(me == null ? new Vector<Card>() : me.getHandCards());
		deckLabel.setString(manager.getDeckCount() + " deck(s), " + manager.getPointValue() + " chips/point");
		// The manager keeps the table cards as strings. Null means there is no such card, and its
		// sprite is removed.
		setTableCards(manager.getFaceUpCard() == null ? null : Card.parse(manager.getFaceUpCard()),
				manager.getJokerCard() == null ? null : Card.parse(manager.getJokerCard()));
	}

	void showHand(HandSync sync) {
		setHand(sync.cards);
		setTableCards(sync.faceUpCard, sync.jokerCard);
		deckLabel.setString(sync.deckCount + " deck(s), " + sync.pointValue + " chips/point");
	}

	void showTurn(TurnSync turn) {
		PlayerSprite sprite = seatsLayer.seats.get(turn.seat);
		// Falls back to the bare JID of the turn's player when no seat sprite exists for the seat.
		showHint((sprite == null ? turn.player.getBare() : sprite.player.profile.getNickName()) + "'s turn", true);
		setTime(turn.timeLeft);
	}

	private void setTableCards(Card faceUp, Card joker) {
		// Both cards are rebuilt from scratch, and each old sprite is removed before its new one
		// is made, so at most one face-up sprite and one joker sprite exist.
		if (faceUpCard != null) {
			faceUpCard.removeSelf();
			faceUpCard = null;
		}
		if (faceUp != null) {
			faceUpCard = new CardSprite(faceUp);
			faceUpCard.setPosition(getContentSize().width * 0.6f, getContentSize().height * 0.55f);
			addChild(faceUpCard, 0, TAG_TABLE_CARD);
		}
		if (jokerCard != null) {
			jokerCard.removeSelf();
			jokerCard = null;
		}
		if (joker != null) {
			jokerCard = new CardSprite(joker);
			jokerCard.setPosition(getContentSize().width * 0.3f, getContentSize().height * 0.55f);
			addChild(jokerCard);
		}
	}

	void setHand(Vector<Card> cards) {
		handNode.removeAllChildren(true);
		hand.clear();
		for (Card card : cards) {
			CardSprite sprite = new CardSprite(card);
			handNode.addChild(sprite, 0, TAG_HAND_CARD);
			hand.add(sprite);
		}
		layoutHand();
	}

	private void layoutHand() {
		float w = getContentSize().width, h = getContentSize().height;
		for (int i = 0; i < hand.size(); i++) {
			// Spreads n cards evenly across the width at x = w(i+1)/(n+1): with w = 800 and three
			// cards they sit at 200, 400 and 600. The selected card is raised from 15% to 20% of
			// the height.
			hand.get(i).setPosition(w * (i + 1) / (hand.size() + 1), h * (i == selectedIndex ? 0.2f : 0.15f));
		}
	}

	public Vector<CardSprite> getHand() {
		return hand;
	}

	public void showExitMenu() {
		scene.getBackMenu().setVisible(true);
	}

	public void showMessage(String message, boolean isUserMessage) {
		messageLabel.setString(message);
	}

	public String getMessage() {
		return messageLabel.getString();
	}

	public void setBoardVisible(boolean visible) {
		setVisible(visible);
	}

	public void setHudVisible(boolean visible) {
		deckLabel.setVisible(visible);
		timeLabel.setVisible(visible);
	}

	public void setChatVisible(boolean visible) {
		chatLabel.setVisible(visible);
	}

	public void setHandVisible(boolean visible) {
		handNode.setVisible(visible);
	}

	/** Starts the declare: the hand is shown in its groups for the server to check. */
	public void startDeclare() {
		declaring = true;
		showHint("Declaring: your groups go to the server for the check", true);
	}

	public boolean isDeclaring() {
		return declaring;
	}

	public boolean onChatMessage(ChatMessage message) {
		chatLabel.setString(message.senderName + ": " + message.text);
		return true;
	}

	public String getChatLine() {
		return chatLabel.getString();
	}

	public void showHint(String message, boolean ok) {
		hintLabel.setString(message);
	}

	public String getHint() {
		return hintLabel.getString();
	}

	public void showAlert(String message, boolean isError) {
		alertLabel.setString(message);
	}

	public boolean handleAction(GameAction action, boolean showReason) {
		if (showReason && action.reason != null) {
			showAlert(action.reason, false);
		}
		return true;
	}

	public void resetHand() {
		selectedIndex = -1;
		declaring = false;
		layoutHand();
	}

	public void refresh() {
		sync(GameManager.getInstance());
	}

	public CardSprite getCardAt(int index) {
		return hand.get(index);
	}

	public void setDeclaredCard(Card card) {
		declaredCard = card;
	}

	public void removeCardAt(int index) {
		hand.remove(index).removeSelf();
		layoutHand();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		layoutHand();
	}

	public void moveCard(int fromIndex, int toIndex) {
		// toIndex counts after the removal: moving 0 to 2 in A B C D gives B C A D.
		hand.add(toIndex, hand.remove(fromIndex));
		layoutHand();
	}

	/** A card comes to the owner's hand; from the face-up pile it leaves the pile, whose sprite keeps the card to send. */
	public void addCard(Jid owner, Card card, boolean fromFaceUp, boolean animated, boolean selected) {
		// The cards are compared by reference, so only the very Card object the face-up sprite
		// holds hides it. The sprite stays on the board with its card.
		if (fromFaceUp && faceUpCard != null && faceUpCard.getCard() == card) {
			faceUpCard.setVisible(false);
		}
		CardSprite sprite = new CardSprite(card);
		handNode.addChild(sprite, 0, TAG_HAND_CARD);
		hand.add(sprite);
		if (selected) {
			selectedIndex = hand.size() - 1;
		}
		layoutHand();
	}

	/** The deck's top card moves toward the hand; its face comes with the server's answer. */
	public void animateDeckPick() {
		CCSprite card = CCSprite.sprite(deck.displayedFrame());
		card.setPosition(deck.getPosition());
		addChild(card, 0, TAG_TABLE_CARD);
		card.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(getContentSize().width / 2, getContentSize().height * 0.15f)));
	}

	public void clearTable() {
		setHand(new Vector<Card>());
		setTableCards(null, null);
		drawnCard = null;
		showMessage("The table is closed", false);
	}

	public int getGroupCount() {
		// The whole hand counts as one group: 0 when empty, otherwise 1.
		return hand.isEmpty() ? 0 : 1;
	}

	public void setTime(long time) {
		// Converts milliseconds to whole seconds, truncated: 15999 shows "15".
		timeLabel.setString(String.valueOf(time / 1000));
	}

	public SeatsLayer getSeatsLayer() {
		return seatsLayer;
	}

	public void refreshPlayers() {
		seatsLayer.sync(GameManager.getInstance(), getContentSize().width, getContentSize().height);
	}
}
