/*
 * Builds the table's cocos2d scene around a GameBoard, a GameMenu and a BackMenu, and makes it the
 * running scene. The controller passed in supplies the GameManager to draw and a queue of
 * AnimationEvents that playAnimations drains. Overlays are a text popup held in a field plus
 * children found by tag, and isOverlayVisible reports whether any is up.
 */
package com.alnolia.rummy.gameview;

import android.graphics.Bitmap;

import com.alnolia.cards.Card;
import com.alnolia.rummy.model.DeclareResult;
import com.alnolia.rummy.model.RoundResult;
import com.alnolia.rummy.model.TableInfo;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;

import java.util.Vector;

/** The table's scene: the board, its menus and popups; it replaces the loading scene once built. */
public class GameScene extends CCScene {
	static final int TAG_SELECT_ACTION = 498;
	static final int TAG_INFO_POPUP = 502;

	final RummyViewController controller;
	private final GameBoard board;
	private final GameMenu gameMenu = new GameMenu();
	private final BackMenu backMenu;
	private CCLabel popup;

	public GameScene(RummyViewController controller) {
		this.controller = controller;
		// Called before the board is built, because the board's constructor looks up sprite frames
		// by name.
		TextureCache.getInstance().load();
		board = new GameBoard(this);
		addChild(board);
		addChild(gameMenu);
		backMenu = new BackMenu();
		backMenu.setPosition(getContentSize().width / 2, getContentSize().height / 2);
		addChild(backMenu);
		// The board is synced and the scene shown before queued animations play, so they run
		// against the current table.
		sync(controller);
		CCDirector.sharedDirector().replaceScene(this);
		playAnimations();
	}

	/** Plays the animations the controller has queued, in order. */
	void playAnimations() {
		while (!controller.animationQueue.isEmpty()) {
			// Takes events from the front until the queue is empty; types other than these four
			// are removed without effect.
			AnimationEvent event = controller.animationQueue.remove(0);
			if (event.type == AnimationType.ANIMATE_HAND_CARDS) {
				board.showHand((HandSync) event.data);
			} else if (event.type == AnimationType.ANIMATE_PLAYER_TURN) {
				board.showTurn((TurnSync) event.data);
			} else if (event.type == AnimationType.ANIMATE_CHECK_FOR_DECLARING_OR_DECLARED) {
				controller.onDeclareCheck();
			} else if (event.type == AnimationType.ANIMATE_DECLARE_SUCCESS) {
				DeclareResult result = (DeclareResult) event.data;
				showPopup(result.title + ": " + result.message);
			}
		}
	}

	private void showPopup(String text) {
		// Only one popup exists at a time; a new one replaces the old.
		closePopup();
		popup = CCLabel.makeLabel(text, "DroidSans", 20);
		popup.setPosition(getContentSize().width / 2, getContentSize().height / 2);
		addChild(popup);
	}

	public boolean isOverlayVisible() {
		return isPopupShown() || isBackMenuShown() || isSelectActionShown() || getChildByTag(TAG_INFO_POPUP) != null;
	}

	public void setTouchEnabled(boolean enabled) {
		board.setIsTouchEnabled(enabled);
	}

	public void closeInfoPopup() {
		removeChildByTag(TAG_INFO_POPUP, true);
	}

	public boolean isPopupShown() {
		return popup != null;
	}

	public void closePopup() {
		if (popup != null) {
			popup.removeSelf();
			popup = null;
		}
	}

	public boolean isBackMenuShown() {
		return backMenu.getVisible();
	}

	public BackMenu getBackMenu() {
		return backMenu;
	}

	public boolean isSelectActionShown() {
		return getChildByTag(TAG_SELECT_ACTION) != null;
	}

	public void hideSelectAction() {
		removeChildByTag(TAG_SELECT_ACTION, true);
	}

	public boolean isGameMenuShown() {
		return gameMenu.getVisible();
	}

	public GameMenu getGameMenu() {
		return gameMenu;
	}

	public GameBoard getBoard() {
		return board;
	}

	public void reload() {
		board.refresh();
	}

	public void updateAvatar(Bitmap bitmap, String jid) {
		board.refreshPlayers();
	}

	public void sync(RummyViewController controller) {
		board.sync(controller.getGameManager());
	}

	public void reset() {
		clearOverlays();
		board.resetHand();
	}

	public void refresh() {
		board.refresh();
	}

	public void clearOverlays() {
		closePopup();
		closeInfoPopup();
		hideSelectAction();
	}

	public void showRoundResult(RoundResult result) {
		if (result != null) {
			showPopup(result.message);
		}
	}

	/** The server's new hand; after a deck pick, the card it adds is the drawn card. */
	public void updateHandCards(Vector cards) {
		// Diffs the new hand against the card strings now shown: with H4 H5 held and H4 H5 S7
		// sent, S7 finds no match and becomes drawnCard. Each match removes one string, so
		// duplicate cards from several decks are counted one for one. If several cards are new,
		// the last of them is kept.
		Vector<String> held = new Vector<String>();
		for (CardSprite sprite : board.getHand()) {
			held.add(sprite.getCard().toString());
		}
		for (Object card : cards) {
			if (!held.remove(card.toString())) {
				board.drawnCard = (Card) card;
			}
		}
		// The raw cards vector must hold Card objects, since setHand iterates it as Vector<Card>.
		board.setHand(cards);
	}

	public void showTableInfo(TableInfo info) {
		closeInfoPopup();
		CCNode label = CCLabel.makeLabel(info.tableId + ": " + info.status, "DroidSans", 16);
		label.setPosition(getContentSize().width / 2, getContentSize().height * 0.7f);
		// Tagged so closeInfoPopup and isOverlayVisible can find it; any earlier one is removed
		// first.
		addChild(label, 1, TAG_INFO_POPUP);
	}
}
