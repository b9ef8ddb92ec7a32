/*
 * Tests the timed help animations of the pick-and-throw and declare help screens by moving the
 * main looper clock in multiples of STEP_MS, taken from the layer's STEP_SECONDS. hint returns the
 * last CCLabel in the running scene's first child, and sprite finds a child sprite by the name of
 * its displayed frame; both read the scene graph directly. Checks are sampled half a step past
 * each step's start, so they fall between transitions.
 */
package com.alnolia.rummy.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.alnolia.rummy.AppConstants;
import com.alnolia.rummy.R;

import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
	/**
	 * Seconds to milliseconds, e.g. 1.5 s gives 1500; the cast drops any fraction of a
	 * millisecond.
	 */
	private static final long STEP_MS = (long) (PickAndThrowHelpLayer.STEP_SECONDS * 1000);

	static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The layer's line of text: its last label. */
	static CCLabel hint() {
		// The running scene's first child is expected to be the help layer.
		CCNode layer = CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
		CCLabel hint = null;
		// Each label found overwrites the last, so the final label in child order is returned.
		for (CCNode node : layer.getChildren()) {
			if (node instanceof CCLabel) {
				hint = (CCLabel) node;
			}
		}
		return hint;
	}

	static CCSprite sprite(String frame) {
		for (CCNode node : CCDirector.sharedDirector().getRunningScene().getChildren().get(0).getChildren()) {
			if (node instanceof CCSprite && ((CCSprite) node).displayedFrame().getName().equals(frame)) {
				return (CCSprite) node;
			}
		}
		// Null when no child shows that frame; a caller then fails with NullPointerException.
		return null;
	}

	@Test
	public void throwHelpShowsItsStepsPausesAndEnds() {
		// the Learn menu puts the mode under EXTRA_CARD_TYPE
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickAndThrowCardHelpActivity.class)
				.putExtra(AppConstants.EXTRA_CARD_TYPE, PickCardType.THROW_CARD.ordinal());
		ActivityController<PickAndThrowCardHelpActivity> controller = Robolectric.buildActivity(PickAndThrowCardHelpActivity.class, intent).setup();
		Activity activity = controller.get();
		// Step texts come from resources, so the checks follow changes to the strings.
		String[] steps = activity.getResources().getStringArray(R.array.help_throw_steps);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		// Half a step in, the first hint is showing and no transition is near.
		advance(STEP_MS / 2);
		assertEquals(steps[0], hint().getString());
		controller.pause();
		// Three steps of looper time pass while paused, yet the hint stays at step 0, so the
		// animation must stop while paused.
		advance(3 * STEP_MS);
		assertEquals(steps[0], hint().getString());
		controller.resume();
		// After resuming, one step moves to step 1: paused time is not counted.
		advance(STEP_MS);
		assertEquals(steps[1], hint().getString());
		advance(STEP_MS);
		assertEquals(steps[2], hint().getString());
		advance(STEP_MS);
		// By step 3 the thrown S13 must rest on the D9 pile, to within 0.01.
		CGPoint thrown = sprite("S13.png").getPosition(), pile = sprite("D9.png").getPosition();
		assertEquals(pile.x, thrown.x, 0.01);
		assertEquals(pile.y, thrown.y, 0.01);
		assertEquals(steps[3], hint().getString());
		assertFalse(activity.isFinishing());

		advance(STEP_MS);
		// One step after the last hint, the screen finishes itself.
		assertTrue(activity.isFinishing());
		controller.pause().stop();
		// Stopping the screen ends the director, so no scene is left running.
		assertNull(CCDirector.sharedDirector().getRunningScene());
	}

	@Test
	public void declareHelpGroupsTheHandThenEnds() {
		ActivityController<RummyDeclareHelpActivity> controller = Robolectric.buildActivity(RummyDeclareHelpActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RummyDeclareHelpActivity.class)).setup();
		String[] steps = controller.get().getResources().getStringArray(R.array.help_declare_steps);
		// The hand's starting height, before any grouping.
		float handY = sprite("H4.png").getPosition().y;

		advance(STEP_MS / 2);
		assertEquals(steps[0], hint().getString());
		advance(STEP_MS);
		assertEquals(steps[1], hint().getString());
		// the pure sequence moves up into its group, the set not yet
		assertTrue(sprite("H4.png").getPosition().y > handY);
		assertEquals(handY, sprite("S7.png").getPosition().y, 0.01);
		// From 1.5 steps in, length − 2 more steps lands half-way into the last step, e.g. with 5
		// steps at 4.5 steps, step index 4.
		advance(STEP_MS * (steps.length - 2));
		assertEquals(steps[steps.length - 1], hint().getString());
		assertFalse(controller.get().isFinishing());
		advance(STEP_MS);
		assertTrue(controller.get().isFinishing());
	}
}
