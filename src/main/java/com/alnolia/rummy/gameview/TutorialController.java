package com.alnolia.rummy.gameview;

import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.PlayerProfile;
import com.alnolia.rummy.model.TableType;

import talk.xmpp.Jid;

/** The interactive lesson's script: its table, with the user and a tutor, dealt and on the user's turn. */
public final class TutorialController {
	static final String[] HAND = { "H4", "H5", "H6", "S7", "D7", "C7", "C9", "C10", "JK", "D1", "D2", "D3", "S12" };
	private static int sessions;

	private TutorialController() {
	}

	/** Starts the lesson over on a new tutorial table. */
	public static void reset() {
		sessions++;
		String domain = MainApp.instance.getServer().getDomain();
		GameManager manager = GameManager.openTable(new Jid("tutorial@" + domain), TableType.POINTS, 2, 1);
		manager.seatPlayer(new SeatPlayer(MainApp.instance.getPlayerProfile(), 1, 1000));
		manager.seatPlayer(new SeatPlayer(new PlayerProfile("tutor@" + domain, "Tutor"), 2, 1000));
		manager.dealHand(HAND);
		manager.setTableCards("D9", "C5", 1);
		manager.setTurn(1, 30000);
		manager.setState(ServerState.GAMESTATE_PICK_CARD);
	}

	/** The user has been through the lesson before. */
	static boolean isReplay() {
		return sessions > 1;
	}
}
