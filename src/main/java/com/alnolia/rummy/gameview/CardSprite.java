/*
 * Sprite taken from the shared frame cache by the card's frame name. It keeps its Card so the
 * scene can read the card back.
 */
package com.alnolia.rummy.gameview;

import com.alnolia.cards.Card;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

/** A card on the table, showing its face. */
public class CardSprite extends CCSprite {
	private final Card card;

	CardSprite(Card card) {
		super(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(card.getFrameName()));
		this.card = card;
	}

	public Card getCard() {
		return card;
	}
}
