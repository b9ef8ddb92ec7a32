package com.alnolia.rummy.gameview;

import org.cocos2d.nodes.CCNode;

/** The table's in-game menu, a page at a time; Back on a page closes the menu. */
public class GameMenu extends CCNode {
	public class Page {
		public void onBackPressed() {
			hide();
		}
	}

	private final Page page = new Page();

	GameMenu() {
		setVisible(false);
	}

	public Page getCurrentPage() {
		return page;
	}

	public void hide() {
		setVisible(false);
	}
}
