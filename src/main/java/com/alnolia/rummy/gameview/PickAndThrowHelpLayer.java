/*
 * Plays a scripted help scene for picking or throwing a card. The constructor lays out a fixed
 * 13-card hand, a deck, an open pile and one moving card. startHelpSequence then chains one
 * showNextStep call per hint string, with STEP_SECONDS pauses between them, and finishes with
 * endHelp. step is shared between those calls and selects both the hint text and the card's
 * motion; endHelp closes the help activity.
 */
package com.alnolia.rummy.gameview;

import com.alnolia.rummy.R;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/** Shows, step by step, how to pick a card from the deck or throw one, then ends its screen. */
public class PickAndThrowHelpLayer extends CCLayer {
	static final float STEP_SECONDS = 2.5f;
	private static final String[] HAND = { "H4", "H5", "H6", "S7", "D7", "C7", "C9", "C10", "C11", "D1", "D2", "D3", "S12" };

	private final boolean throwHelp;
	private final String[] hints;
	private final CCLabel hintLabel;
	private final CCSprite deck;
	private final CCSprite openPile;
	private final CCSprite movingCard;
	private int step = -1;

	public static CCScene createScene(int helpMode) {
		CCScene scene = CCScene.node();
		PickAndThrowHelpLayer layer = new PickAndThrowHelpLayer(helpMode);
		scene.addChild(layer);
		layer.startHelpSequence();
		return scene;
	}

	PickAndThrowHelpLayer(int helpMode) {
		// The mode arrives as a PickCardType ordinal; any value other than THROW_CARD's shows the
		// pick help.
		throwHelp = helpMode == PickCardType.THROW_CARD.ordinal();
		hints = CCDirector.theApp.getResources().getStringArray(throwHelp ? R.array.help_throw_steps : R.array.help_pick_steps);
		float w = getContentSize().width, h = getContentSize().height;
		CCSprite table = card("table");
		table.setPosition(w / 2, h / 2);
		addChild(table);
		for (int i = 0; i < HAND.length; i++) {
			CCSprite handCard = card(HAND[i]);
			handCard.setPosition(handSlot(i));
			addChild(handCard);
		}
		deck = card("back");
		deck.setPosition(w * 0.4f, h * 0.6f);
		addChild(deck);
		openPile = card("D9");
		openPile.setPosition(w * 0.6f, h * 0.6f);
		addChild(openPile);
		// in the pick help the deck's top card comes to the hand; in the throw help the 14th card leaves it
		movingCard = card(throwHelp ? "S13" : "back");
		movingCard.setPosition(throwHelp ? handSlot(HAND.length) : deck.getPosition());
		addChild(movingCard);
		hintLabel = CCLabel.makeLabel("", "DroidSans", 20);
		hintLabel.setPosition(w / 2, h * 0.9f);
		addChild(hintLabel);
	}

	private CGPoint handSlot(int index) {
		float w = getContentSize().width;
		// Divides the width by HAND.length + 2 so a 14th slot fits: with w = 1500 each step is
		// 100, so slot 0 sits at 100 and slot 13, the moving card's slot, at 1400.
		return CGPoint.ccp(w * (index + 1) / (HAND.length + 2), getContentSize().height * 0.2f);
	}

	static CCSprite card(String name) {
		return CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name + ".png"));
	}

	/** Runs one step a STEP_SECONDS, then ends the screen. */
	public void startHelpSequence() {
		// Two actions per hint plus endHelp: 4 hints give 9 actions and 10 seconds before the
		// screen ends. showNextStep runs exactly hints.length times, so step never passes the last
		// hint.
		CCFiniteTimeAction[] steps = new CCFiniteTimeAction[hints.length * 2 + 1];
		for (int i = 0; i < hints.length; i++) {
			// The actions call the methods by name, so showNextStep and endHelp must keep their
			// names and their Object parameter.
			steps[2 * i] = CCCallFuncN.action(this, "showNextStep");
			steps[2 * i + 1] = CCDelayTime.action(STEP_SECONDS);
		}
		steps[steps.length - 1] = CCCallFuncN.action(this, "endHelp");
		runAction(CCSequence.actions(steps));
	}

	public void showNextStep(Object sender) {
		step++;
		hintLabel.setString(hints[step]);
		// Only steps 1 and 2 move a card, and the pick help moves nothing at step 2.
		if (step != 1 && step != 2) {
			return;
		}
		if (!throwHelp && step == 1) {
			// The deck card turns face up as S13 and slides into the 14th slot over one second.
			movingCard.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("S13.png"));
			movingCard.runAction(CCMoveTo.action(1, handSlot(HAND.length)));
		} else if (throwHelp && step == 1) {
			CGPoint at = movingCard.getPosition();
			movingCard.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(at.x, at.y + movingCard.getContentSize().height / 3)));
		} else if (throwHelp) {
			movingCard.runAction(CCMoveTo.action(1, openPile.getPosition()));
		}
	}

	public void endHelp(Object sender) {
		PickAndThrowCardHelpActivity activity = PickAndThrowCardHelpActivity.getInstance();
		if (activity != null) {
			activity.finish();
		}
	}
}
