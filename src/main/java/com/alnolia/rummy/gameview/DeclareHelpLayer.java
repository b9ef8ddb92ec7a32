/*
 * The constructor lays out the table, the dealt hand in a low row, a Declare button and a drawn
 * card. startHelpSequence then runs one timed action chain: a start delay, then for each hint a
 * showNextStep call and a pause of STEP_SECONDS, and finally endHelp. Each step shows its hint
 * text. Steps 1 to 3 move groups of cards to a higher row, and step 4 moves the drawn card onto
 * the Declare button. endHelp closes the help screen.
 */
package com.alnolia.rummy.gameview;

import com.alnolia.rummy.R;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/** Shows, step by step, how to group a hand and declare it, then ends its screen. */
public class DeclareHelpLayer extends CCLayer {
	/** The hand as dealt, and the groups it is sorted into (a pure sequence, a set, a sequence with the joker, a sequence). */
	private static final String[] DEALT = { "C7", "H5", "D2", "joker", "C10", "H4", "S7", "D1", "C9", "H6", "D7", "C12", "D3" };
	/**
	 * Every name here occurs in DEALT, so indexOf always finds it when moveGroup looks it up.
	 */
	private static final String[][] GROUPS = { { "H4", "H5", "H6" }, { "S7", "D7", "C7" }, { "C9", "C10", "joker", "C12" }, { "D1", "D2", "D3" } };

	private final float startDelay;
	private final String[] hints;
	private final CCLabel hintLabel;
	private final CCSprite[] hand = new CCSprite[DEALT.length];
	private final CCSprite declareSlot;
	private final CCSprite drawnCard;
	/**
	 * Starts at -1 so the first showNextStep shows hints[0]. The chain calls showNextStep once per
	 * hint, so step never passes the last hint.
	 */
	private int step = -1;

	public DeclareHelpLayer(double delay) {
		startDelay = (float) delay;
		hints = CCDirector.theApp.getResources().getStringArray(R.array.help_declare_steps);
		float w = getContentSize().width, h = getContentSize().height;
		CCSprite table = PickAndThrowHelpLayer.card("table");
		table.setPosition(w / 2, h / 2);
		addChild(table);
		for (int i = 0; i < DEALT.length; i++) {
			hand[i] = PickAndThrowHelpLayer.card(DEALT[i]);
			// x is w*(i+1)/17 (13 cards plus 4), so the dealt cards take slots 1 to 13 of 17 and
			// leave room on the right.
			hand[i].setPosition(w * (i + 1) / (DEALT.length + 4), h * 0.2f);
			addChild(hand[i]);
		}
		declareSlot = PickAndThrowHelpLayer.card("button");
		declareSlot.setPosition(w * 0.7f, h * 0.6f);
		addChild(declareSlot);
		CCLabel declareWord = CCLabel.makeLabel("Declare", "DroidSans", 16);
		declareWord.setPosition(declareSlot.getPosition());
		addChild(declareWord);
		drawnCard = PickAndThrowHelpLayer.card("S13");
		drawnCard.setPosition(w * 0.4f, h * 0.6f);
		addChild(drawnCard);
		hintLabel = CCLabel.makeLabel("", "DroidSans", 20);
		hintLabel.setPosition(w / 2, h * 0.9f);
		addChild(hintLabel);
	}

	public void startHelpSequence() {
		// The array has one start delay, two entries per hint and one end call. With 5 hints it
		// has 12 entries: index 0 is the delay, 1 to 10 are the call and pause pairs, and 11 is
		// endHelp.
		CCFiniteTimeAction[] steps = new CCFiniteTimeAction[hints.length * 2 + 2];
		steps[0] = CCDelayTime.action(startDelay);
		for (int i = 0; i < hints.length; i++) {
			// CCCallFuncN finds the method by this name, so showNextStep and endHelp must keep
			// their names and their single Object parameter.
			steps[2 * i + 1] = CCCallFuncN.action(this, "showNextStep");
			steps[2 * i + 2] = CCDelayTime.action(PickAndThrowHelpLayer.STEP_SECONDS);
		}
		steps[steps.length - 1] = CCCallFuncN.action(this, "endHelp");
		runAction(CCSequence.actions(steps));
	}

	public void showNextStep(Object sender) {
		step++;
		hintLabel.setString(hints[step]);
		// Step 1 moves group 0 and step 2 moves group 1. Step 3 loops g from 2 to 3, so it moves
		// the last two groups together.
		if (step >= 1 && step <= 3) {
			// the pure sequence, the set, then the rest of the groups move to their places
			for (int g = step - 1; g < (step == 3 ? GROUPS.length : step); g++) {
				moveGroup(g);
			}
		} else if (step == 4) {
			drawnCard.runAction(CCMoveTo.action(1, declareSlot.getPosition()));
		}
	}

	/**
	 * The start slot is the group index plus the sizes of all earlier groups, and ++slot puts each
	 * card one slot to the right. Group 0 takes slots 1 to 3, group 1 takes 5 to 7, group 2 (slot
	 * 2+3+3=8) takes 9 to 12, and group 3 takes 14 to 16. This leaves one empty slot between
	 * groups.
	 */
	private void moveGroup(int group) {
		float w = getContentSize().width;
		int slot = group;
		for (int g = 0; g < group; g++) {
			slot += GROUPS[g].length;
		}
		for (String name : GROUPS[group]) {
			hand[indexOf(name)].runAction(CCMoveTo.action(1, CGPoint.ccp(w * (++slot) / (DEALT.length + 4), getContentSize().height * 0.35f)));
		}
	}

	private static int indexOf(String name) {
		for (int i = 0; i < DEALT.length; i++) {
			if (DEALT[i].equals(name)) {
				return i;
			}
		}
		// -1 means not found; the names in GROUPS never reach this.
		return -1;
	}

	public void endHelp(Object sender) {
		// The help screen may already be gone when the chain ends, so a null instance is skipped.
		RummyDeclareHelpActivity activity = RummyDeclareHelpActivity.getInstance();
		if (activity != null) {
			activity.finish();
		}
	}
}
