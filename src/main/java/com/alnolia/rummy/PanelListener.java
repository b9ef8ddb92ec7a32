package com.alnolia.rummy;

/** Told when a panel has closed. */
public interface PanelListener {
	void onClosed();
}
