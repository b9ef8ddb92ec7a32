/*
 * Runs the card-table screen of a rummy game: it hosts a cocos2d GL surface for the game scene and
 * layers Android views, dialogs and ad banners over it. A shared GameManager supplies server
 * state, which applyGameState copies into local fields and maps onto the tableState enum. Most
 * turn, pick, throw and declare methods check that enum before acting. Methods that touch Android
 * views go through runOnUiThread, and scene work goes through the GL helper. The back key, outside
 * taps and reconnect timers close or rebuild these layers in a fixed priority order.
 */
package com.alnolia.rummy.gameview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.inmobi.monetization.IMBanner;
import com.alnolia.cards.Card;
import com.alnolia.gift.GiftPanel;
import com.alnolia.gift.GiftRequest;
import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.PanelListener;
import com.alnolia.rummy.R;
import com.alnolia.rummy.UserSession;
import com.alnolia.rummy.activities.BaseActivity;
import com.alnolia.rummy.adapter.FriendListAdapter;
import com.alnolia.rummy.adapter.LobbyAdapter;
import com.alnolia.rummy.anim.ViewAnimator;
import com.alnolia.rummy.model.DeclareResult;
import com.alnolia.rummy.model.FriendInfo;
import com.alnolia.rummy.model.GameAction;
import com.alnolia.rummy.model.GenericDialogData;
import com.alnolia.rummy.model.RoundResult;
import com.alnolia.rummy.model.TableInfo;
import com.alnolia.rummy.model.TableStartInfo;
import com.alnolia.rummy.model.TableType;
import com.alnolia.rummy.model.ThemeInfo;
import com.alnolia.rummy.setting.SettingView;
import com.alnolia.rummy.ui.GameDialog;
import com.alnolia.rummy.ui.PlayerComparator;
import com.alnolia.store.GiftPrice;
import com.alnolia.util.ImageLoader;
import com.alnolia.util.Logger;
import com.alnolia.util.NotificationAction;
import com.alnolia.util.NotificationData;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.GLResourceHelper;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import talk.engine.Param;
import talk.xmpp.Jid;

/**
 * Activity that owns one table screen at a time; the static instance, the scene and the overlay
 * fields are shared by the UI thread, the GL thread and the callbacks posted between them.
 */
public class RummyViewController extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only when the destroyed activity is still the
	 * current one, so a newer screen's reference is not wiped by an older one.
	 */
	private static RummyViewController instance;
	/**
	 * One comparator shared by every screen to order the player list in the popup panel.
	 */
	static final PlayerComparator playerComparator = new PlayerComparator();
	GameScene gameScene;
	GameManager gameManager;
	boolean isReady;
	long syncTime;
	PlayersPopup popupPanel;
	private PlayerInfoPanel statsPanel;
	View infoView;
	View downloadView;
	private View messageView;
	private GiftPanel giftPanel;
	View friendsView;

	CGSize winSize;
	
	com.inneractive.api.ads.h inneractiveAd;
	AdView adView;
	PublisherAdView publisherAdView;
	IMBanner imBanner;
	View bannerContainer;

	AdView admobView;
	PublisherAdView dfpView;
	ChatPanel chatView;
	GameDialog declareDialog;
	
	View overlayView;
	ArrayList pendingList;
	LobbyAdapter lobbyList;
	protected CCGLSurfaceView gameView;
	
	protected SettingView settingsView;
	View secondaryView;
	/**
	 * Null means no reconnect is pending; onWindowFocusChanged relies on this to avoid starting a
	 * second reconnect.
	 */
	private Handler reconnectHandler;
	/**
	 * Wait in milliseconds before each reconnect run; taken from the manager's reconnect timeout,
	 * with 60000 used when that is zero or negative.
	 */
	public long reconnectDelay;

	/**
	 * Local table phase; many checks compare ordinals, so values declared at or after
	 * TS_GAME_STARTED or TS_DECLARING count as that phase or later.
	 */
	TableState tableState;
	/**
	 * Pending animation events; applyGameState empties it before replaying state so stale
	 * animations are not run after a resync.
	 */
	public AnimationQueue animationQueue;
	public Jid tableJid;
	public TableType tableType;
	int currentTurnPlayer;
	boolean isPlaying;
	long lastUpdateTime;
	boolean isJoined;
	long turnTimeLeft;
	long pointValue;
	int deckCount;
	int pendingCount;
	long minBet;
	long maxBet;
	public boolean isActive = true;

	/**
	 * Number of seated players copied from the manager; below 1 the reconnect paths close the
	 * screen instead of waiting.
	 */
	int seatCount;
	public int maxPlayers;
	/**
	 * HTML body shown in the download panel by showBuyPrompt when no panel is open yet.
	 */
	private String themeMessage = "Your theme downloaded successfully, Now you\n can apply this theme now or later from theme manager.";
	private final String lowMemoryMessage = "You are running low on memory. Now we will try with low resolution resources, so please try again now.";
	public long startTime;
	public int tableVariant;
	/**
	 * Reposts itself after each run, so once started it repeats every reconnectDelay until
	 * applyGameState or onDestroy removes it.
	 */
	Runnable reconnectTask;

	/**
	 * Builds the reconnect task here so the same Runnable instance can later be passed to
	 * removeCallbacks.
	 */
	public RummyViewController() {
		// Fires when the reconnect wait runs out.
		reconnectTask = new Runnable() {

			@Override
			public void run() {
				// With no one seated there is nothing to reconnect to, so the screen closes.
				if(seatCount < 1) {
					finish();
				} else {
					if(declareDialog != null) {
						declareDialog.dismiss();
					}
					showLoading("Reconnecting", "Connecting...", true, true);
					// Example: a manager timeout of 0 gives a 60000 ms (one minute) wait between
					// attempts.
					if(reconnectDelay <= 0)
						reconnectDelay = 60000;
					
					// Creates the handler lazily; its non-null value also marks a reconnect as in
					// progress.
					if(reconnectHandler == null)
						reconnectHandler = new Handler();
					reconnectHandler.postDelayed(this, reconnectDelay);
				}
			}
		};
	}

	protected void setGameScene(GameScene scene) {
		this.gameScene = scene;
	}

	public GameScene getGameScene() {
		return gameScene;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	public static RummyViewController getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Points the UI thread's context class loader at this class's loader before the scene and
		// libraries are set up.
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		instance = this;

		// The table screen only makes sense when the app reports it has reached the lobby.
		if (!isAppReady()) {
			finish();
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The GL surface is the whole content view; every other panel is added on top with
		// addContentView.
		gameView = new CCGLSurfaceView(this);
		setContentView(gameView);
		isReady = false;
		// Every new screen starts in the table-created phase until applyGameState copies the
		// server phase.
		setTableCreated();
		animationQueue = new AnimationQueue();
	}

	/**
	 * Puts a medium-rectangle banner into the ad_layout slot of messageView, so messageView must
	 * already be inflated (onChatUpdate does this first). Only the "admob" and "dfp" types create
	 * a view; any other value, or null, adds nothing.
	 */
	private void loadAd(String adType, ArrayList extras) {
		if (adType != null) {
			// The ad slot lives inside the result/message panel, not in the main layout.
			View bannerLayout = messageView;
			LinearLayout layoutBar = (LinearLayout) bannerLayout.findViewById(R.id.ad_layout);
			int layoutWidth = layoutBar.getWidth();
			int layoutHeight = layoutBar.getHeight();
			
			// The created view is stored in both adView and admobView so the lifecycle methods can
			// pause, resume and destroy it through adView.
			if (adType.equals("admob")) {
				adView = admobView = new AdView(this);
				layoutBar.addView(admobView);
				admobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
				admobView.setAdUnitId("ADMOB_AD_UNIT_ID");
				AdRequest.Builder builderAdmob = new AdRequest.Builder();
				admobView.loadAd(builderAdmob.build());
				admobView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Logger.d("dfp", "admob loaded");
					};
					
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Logger.d("dfp", "admob failed : "+errorCode);
					};
				});
			} 
			else if (adType.equals("dfp")) {
				com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder dfpBuilder = new PublisherAdRequest.Builder();
				
				// Each extra Param becomes a string entry whose key is its name and whose value is
				// its value, sent with the request as network extras.
				Bundle extraValues = new Bundle();
				if(!extras.isEmpty()){
					for (Param param : (ArrayList<Param>) extras) {
						extraValues.putString(param.name, param.value);
					}
				}
				
				// Wraps the bundle so the ads library attaches it to the publisher request.
				AdMobExtras bundle = new AdMobExtras(extraValues);
				dfpBuilder.addNetworkExtras(bundle);
				
				// Stored in publisherAdView as well, which is what onPause, onResume and onDestroy
				// use.
				publisherAdView = dfpView = new PublisherAdView(this);
				layoutBar.addView(dfpView);
				dfpView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
				dfpView.setAdUnitId("DFP_AD_UNIT_ID");
				PublisherAdRequest adRequest = dfpBuilder.build();
				dfpView.loadAd(adRequest);
				dfpView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Logger.d("dfp", "dfp loaded");
					};
					
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Logger.d("dfp", "dfp failed : "+errorCode);
					};
				});
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without a shared manager there is no table to show, so the screen closes.
		if (GameManager.getInstance() == null) {
			finish();
		}

		// Stops here when a finish has already been requested, so no scene is built for a closing
		// screen.
		if (this.isFinishing()) {
			return;
		}

		startTime = System.currentTimeMillis();
		try {
			// A null scene means first start or a start after onStop dropped it; the scene is then
			// rebuilt behind a loading scene.
			if (gameScene == null) {
				gameManager = GameManager.getInstance();

				// The director is attached to this activity's GL surface and runs at 60 frames per
				// second with the FPS label off.
				CCDirector.sharedDirector().attachInView(gameView);
				CCDirector.sharedDirector().setDisplayFPS(false);
				CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);

				LoadingScene loadingScene = new LoadingScene();
				CCDirector.sharedDirector().runWithScene(loadingScene);
				// State is copied from the manager before the real scene exists; board calls made
				// now are deferred through the handler until the scene appears.
				applyGameState(gameManager);
				CCNode uiNode = CCNode.node();
				loadingScene.addChild(uiNode);
				// The call action invokes initializeScene by name through the scene framework, so
				// renaming that method stops the real scene from being built.
				uiNode.runAction(CCSequence.actions(CCCallFuncN.action(this, "initializeScene")));
			} 
			else {
				// An existing scene is reused and only resynced with the manager.
				CCDirector.sharedDirector().runWithScene(gameScene);
				resumeScene();
			}
		} 
		catch (OutOfMemoryError e) {
			// On out-of-memory the screen closes, the main view shows a low-memory alert and a
			// collection is requested.
			finish();
			MainApp.instance.getGameView().showAlertMessage("You are running low on memory. Please exit some apps and try again", false);
			System.gc();
		}
	
		// Cached scene size in points from the director after the scene has been set up.
		winSize = CCDirector.sharedDirector().winSize();
		if (isLoadingShown()) {
			getLoadingView().hide();
		}
		
		// Makes any banner container visible again each time the screen starts.
		refreshBannerAds();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			CCDirector.sharedDirector().resume();
			// On regaining focus at a table, starts one reconnect attempt unless a reconnect
			// handler already exists, then asks the app to reconnect.
			if(!MainApp.instance.isInLobby() && reconnectHandler == null) {
				attemptReconnect();
				MainApp.instance.reconnect();
			}
			if(getLoadingView() != null) {
				getLoadingView().show();
			}
		} 
		else {
			CCDirector.sharedDirector().pause();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onPause() {
		// The scene loop is paused together with any banner so neither keeps working in the
		// background.
		CCDirector.sharedDirector().pause();
		
		if(adView != null) {
			adView.pause();
		}
		if(publisherAdView != null) {
			publisherAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		CCDirector.sharedDirector().onResume();
		
		if(adView != null) {
			adView.resume();
		}
		if(publisherAdView != null) {
			publisherAdView.resume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		hideAllPanels();
		// Clears image and texture caches and ends the director; setting gameScene to null makes
		// the next onStart rebuild the scene from scratch.
		ImageLoader.clearCache();
		TextureCache.getInstance().release();
		CCDirector.sharedDirector().end();
		gameScene = null;
		if(declareDialog != null){
			declareDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Removes the pending-players overlay through a posted task, since onDestroy can be
		// reached while views are still attached.
		hideOverlayAsync();
		
		if(adView != null) {
			adView.destroy();
		}
		if(publisherAdView != null) {
			publisherAdView.destroy();
		}
		
		// Only the activity still held in instance clears the shared fields and cancels its
		// reconnect task.
		if (this == instance)  {
			instance = null;
			if (reconnectHandler != null) {
				reconnectHandler.removeCallbacks(reconnectTask);
				reconnectHandler = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Posts through the activity handler, and postUiUpdate then hops to the UI thread again before
	 * refreshing the board.
	 */
	public void scheduleRefresh() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				postUiUpdate();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (chatView != null) {
			if (chatView != null) {
				removeView(chatView.getView());
				chatView = null;
			}
		}
		else if(statsPanel != null){
			if (statsPanel != null) {
				removeView(statsPanel.getView());
				statsPanel = null;
			}
		}
		else if (infoView != null) {
			if (infoView != null) {
				removeView(infoView);
				infoView = null;
			}
		}
		else if (messageView !=null) {
			removeView(messageView);
			messageView = null;
		} 
		else if (popupPanel != null && popupPanel.getView() != null) {
			removeView(popupPanel.getView());
			popupPanel.dispose();
			popupPanel = null;
		}
		else if(overlayView != null) {
			if (overlayView != null) {
				removeView(overlayView);
				overlayView = null;
			}
		} 
		else if(giftPanel != null) {
			// A gift popup is closed before the gift panel itself; closing the panel re-enables
			// scene touches that openGiftPanel disabled.
			if (giftPanel != null) {
				if (giftPanel.popupView != null) {
					removeView(giftPanel.popupView);
					giftPanel.popupView = null;
				}
				else {
					removeView(giftPanel.getView());
					if (getGameScene() != null)
						getGameScene().setTouchEnabled(true);
					giftPanel = null;
				}
			}
		}
		else if (downloadView != null && downloadView.getVisibility() == View.VISIBLE) {
			// If the panel's close button is visible, clicking it runs the same close logic as a
			// tap; otherwise the panel is only hidden.
			Button closeButton = (Button) downloadView.findViewById(R.id.downloadCloseBtn);
			if (closeButton.getVisibility() == View.VISIBLE) {
				closeButton.performClick();
			}
			else {
				downloadView.setVisibility(View.GONE);
			}
		}
		else if (friendsView != null) {
			// The friends list is faded out and removed asynchronously by hideListView.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideListView(null);
				}
			});
		} 
		else if (settingsView != null) {
			// Closing settings also sends app event 210 to the main view.
			removeView(settingsView);
			MainApp.instance.getGameView().sendEvent(210);
			settingsView = null;
		} 
		else if (findViewById(R.id.playerAchievements) != null) {
			closeAchievements();
		}else if (findViewById(R.id.player_new_achivement_view) != null) {
			closeAchievements();
		}
		else if(gameScene != null && gameScene.getChildByTag(GameScene.TAG_INFO_POPUP) != null){
			// Scene-level layers are handled only after every Android overlay is closed.
			getGameScene().closeInfoPopup();
		} else if (gameScene != null && gameScene.isPopupShown()) {
			refreshScene();
		} else if (gameScene != null && gameScene.isPopupShown()) {
			refreshScene();
		} else if (gameScene != null && gameScene.isBackMenuShown()) {
			gameScene.getBackMenu().onBackMenuPressed(this);
		} else if (gameScene != null && gameScene.isSelectActionShown()) {
			gameScene.hideSelectAction();
		} else if (gameScene != null && gameScene.isGameMenuShown()) {
			Logger.d("menu","RummyViewController=> onBackPressed()");
			gameScene.getGameMenu().getCurrentPage().onBackPressed();
		} else if (gameScene != null) {
			// Reached only when no overlay, popup or menu is open.
			gameScene.getBoard().showExitMenu();
		}
	}

	/**
	 * Same close order as onBackPressed for Android overlays, without the download panel and
	 * without any scene popup, menu or exit step, so it returns quietly when nothing is open.
	 */
	public void closeTopView() {
		if (chatView != null) {
			if (chatView != null) {
				removeView(chatView.getView());
				chatView = null;
			}
		} else if(statsPanel != null){
			if (statsPanel != null) {
				removeView(statsPanel.getView());
				statsPanel = null;
			}
		} else if (infoView != null) {
			if (infoView != null) {
				removeView(infoView);
				infoView = null;
			}
		} else if (messageView !=null) {
			removeView(messageView);
			messageView = null;
		} else if (popupPanel != null && popupPanel.getView() != null) {
			removeView(popupPanel.getView());
			popupPanel.dispose();
			popupPanel = null;
		} else if(overlayView != null) {
			if (overlayView != null) {
				removeView(overlayView);
				overlayView = null;
			}
		} else if(giftPanel != null) {
			if (giftPanel != null) {
				if (giftPanel.popupView != null) {
					removeView(giftPanel.popupView);
					giftPanel.popupView = null;
				}
				else {
					removeView(giftPanel.getView());
					if (getGameScene() != null)
						getGameScene().setTouchEnabled(true);
					giftPanel = null;
				}
			}
		} else if (friendsView != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideListView(null);
				}
			});
		} else if (settingsView != null) {
			removeView(settingsView);
			MainApp.instance.getGameView().sendEvent(210);
			settingsView = null;
		} else if (findViewById(R.id.playerAchievements) != null) {
			closeAchievements();
		}else if (findViewById(R.id.player_new_achivement_view) != null) {
			closeAchievements();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// After finishing, releases the shared manager's table state if one exists.
		GameManager manager = GameManager.getInstance();
		if (manager != null) {
			manager.release();
		}
	}

	/**
	 * Removes the achievements view and the new-achievement view if present; the send button's
	 * listener is cleared first so a removed view holds no click handler.
	 */
	public void closeAchievements() {
		View mainView = findViewById(R.id.playerAchievements);
		View achievementsView = findViewById(R.id.sendMessage);
		if (mainView != null) {
			achievementsView.setOnClickListener(null);
			removeView(mainView);
		}
		mainView = findViewById(R.id.player_new_achivement_view);
		removeView(mainView);
	}

	/**
	 * Runs on the UI thread: stores the built scene, shows chat when someone is seated and shows
	 * the board when the local player already holds cards.
	 */
	public void postSceneUpdate(final CCScene scene) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				gameScene = (GameScene) scene;
				if (gameView != null) {
					gameView.setVisibility(View.VISIBLE);
					if(seatCount > 0) {
						setChatVisible(true);
					}
					
					if (GameManager.getInstance().getMyPlayer() != null && GameManager.getInstance().getMyPlayer().getCardCount() > 0) {
						setBoardVisible(true);
					} 
				}
			}
		});
	}

	/**
	 * Example: a point value of 5 gives "This is 5 chips/point table", and once the game has
	 * started with 2 decks " using 2 decks." is appended; a value of 1 or less uses the singular
	 * "chip".
	 */
	public void showTableInfo() {
		String message = "";
		if (pointValue > 1) {
			message = String.format("This is %s chips/point table", pointValue);
		} 
		else {
			message = String.format("This is %s chip/point table", pointValue);
		}

		// Deck count is only reported once the game has started; before that the sentence ends
		// without a period.
		if (tableState.ordinal() >= TableState.TS_GAME_STARTED.ordinal()) {
			if (deckCount > 0) {
				message += String.format(" using %s decks.", deckCount);
			} 
			else {
				message += ".";
			}
		}
		
		showRoundMessage(message,false);
	}

	public void showMessage(String message, boolean isUserMessage) {
		if (gameScene != null) {
			gameScene.getBoard().showMessage(message, isUserMessage);
		}
	}

	protected void setGameManager(GameManager manager) {
		this.gameManager = manager;
	}

	public GameManager getGameManager() {
		return gameManager;
	}

	/**
	 * Hides the loading view and replays the stored round result onto the scene.
	 */
	public void resetTable() {
		hideLoading();
		onRoundResult(MainApp.instance.getFriendStore().getRoundResult());
	}

	/**
	 * Replays the stored round result and then reloads the scene.
	 */
	public void reloadTable() {
		onRoundResult(MainApp.instance.getFriendStore().getRoundResult());
		if (gameScene != null) {
			gameScene.reload();
		}
	}

	/**
	 * Feeds a new avatar to three places: a PLAYER_AVATAR_UPDATED event on the manager, the
	 * scene's seat sprite, and, when the id belongs to a friend, a full table UI resync.
	 */
	public void updatePlayerAvatar(String jidStr, Bitmap bitmap, String nickName) {
		GameManager manager = GameManager.getInstance();
		if (manager != null) {
			AvatarInfo avatarInfo = new AvatarInfo();
			avatarInfo.jid = jidStr;
			avatarInfo.bitmap = bitmap;
			avatarInfo.nickName = nickName;

			GameEvent event = new GameEvent();
			event.type = GameEventType.PLAYER_AVATAR_UPDATED;
			event.data = avatarInfo;

			manager.dispatchEvent(event);
		}

		if (gameScene != null) {
			gameScene.updateAvatar(bitmap, jidStr);
		}

		if (MainApp.instance.getFriendStore().getFriend(jidStr) != null) {
			refreshTableUi();
		}
	}

	public void onPlayerUpdated(FriendInfo player) {
		refreshTableUi();
	}

	public void onPlayerRemoved(FriendInfo player) {
		refreshTableUi();
	}

	/**
	 * True when the manager has a seat player for this id.
	 */
	public boolean isPlayerSeated(Jid id) {
		SeatPlayer player = GameManager.getInstance().getPlayerByJid(id);
		return player != null;
	}

	/**
	 * Joining another table requires leaving this one, so Yes only finishes this screen; the jid
	 * and private flag are not used here.
	 */
	public void showInvitationDialog(final Jid jid, final boolean isPrivate) {
		final GameDialog dialog = new GameDialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_view);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_msg);
		Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
		Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
		title.setText("Game Invitation:");
		message.setText("To join another table you must first leave this table");
		positiveBtn.setText("Yes");
		negativeBtn.setText("No");
		positiveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		negativeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Resyncs the scene with this controller and, when the player popup is open, refills it with
	 * sorted opponents, all on the UI thread.
	 */
	protected void refreshTableUi() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (gameScene != null) {
					gameScene.sync(RummyViewController.this);
				}

				if (popupPanel != null) {
					showSortedPlayers(getOpponentsList());
				}
			}
		});
	}

	/**
	 * Sorts the passed list in place with the shared comparator before handing it to the popup.
	 */
	protected void showSortedPlayers(List players) {
		if (popupPanel != null) {
			Collections.sort(players, playerComparator);
			popupPanel.setPlayers(players);
		}
	}

	/**
	 * Shown only when no other overlay is open; the count is read on the UI thread and nothing is
	 * added when it is zero.
	 */
	public void showPendingView() {
		if (!isAnyOverlayOpen()) {
			onSceneEvent(new Runnable() {

				@Override
				public void run() {
					pendingCount = GameManager.getInstance().getPendingCount();
					if (pendingCount > 0) {
						overlayView = LayoutInflater.from(RummyViewController.this).inflate(R.layout.pending_players, null);
						overlayView.setOnClickListener(null);
						addContentView(overlayView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						Button view = (Button) overlayView.findViewById(R.id.btnOpenPendingTable);
						// Example: a count of 2 reads "2 user(s) want(s) to join this table.";
						// tapping the button removes the overlay.
						view.setText(String.format("%s user(s) want(s) to join this table.", pendingCount));
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								hideOverlayAsync();
							}
						});
					}
				}
			});
		}
	}

	/**
	 * When any overlay is open, the tap closes the top one instead of opening the stats panel, so
	 * a second tap is needed to open it.
	 */
	public void showPlayerPanel(Jid jid, final SeatPlayer seatInfo) {
		if (isAnyOverlayOpen()) {
			closeTopView();
		} 
		else {
			statsPanel = new PlayerInfoPanel(seatInfo, this);
			statsPanel.setListener(new Runnable() {
				
				@Override
				public void run() {
					closeTopView();
				}
			});
			addContentView(statsPanel.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		}
	}

	/**
	 * Showing the board first removes the result panel; hiding it shows the manager's declare
	 * message panel when a manager exists.
	 */
	public void setBoardVisible(final boolean isVisible) {
		if (isVisible) {
			hideResultView();
		}
		else {
			if(gameManager != null) {
				showDownloadDialog();
			}
		}
		
		// When the board does not exist yet, the change is posted to the handler and re-reads the
		// scene when it runs.
		GameBoard board = getGameScene()!=null?getGameScene().getBoard():null;
		if (board != null) {
			board.setBoardVisible(isVisible);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (getGameScene() != null)
						getGameScene().getBoard().setBoardVisible(isVisible);
				}
			});
		}
	}
	/**
	 * Same deferral rule as setBoardVisible: applied now if the board exists, otherwise posted to
	 * the handler.
	 */
	public void setHudVisible(final boolean isVisible) {
		GameBoard board = getGameScene()!=null?getGameScene().getBoard():null;
		if (board != null) {
			board.setHudVisible(isVisible);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (getGameScene() != null)
						getGameScene().getBoard().setHudVisible(isVisible);
				}
			});
		}
	}

	public void setChatVisible(final boolean isVisible) {
		// isInteractive returns false in this class, so the chat toggle always applies here; a
		// subclass returning true skips it.
		if (!isInteractive()) {
			GameBoard board = getGameScene()!=null?getGameScene().getBoard():null;
			if (board != null) {
				board.setChatVisible(isVisible);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (getGameScene() != null)
							getGameScene().getBoard().setChatVisible(isVisible);
					}
				});
			}
		}
	}

	/**
	 * Resets and refreshes the scene, showing the board when the local player holds cards;
	 * requires a non-null scene and manager.
	 */
	public void resumeGame() {
		gameScene.reset();

		GameManager manager = GameManager.getInstance();
		if (manager.getMyPlayer() != null && manager.getMyPlayer().getCardCount() > 0) {
			setBoardVisible(true);
		}
		gameScene.refresh();
	}

	/**
	 * Closes one open overlay through the back logic, then queues startDeclare on the GL thread so
	 * scene nodes are changed on the rendering thread.
	 */
	public void runOnSceneThread() {
		if (isAnyOverlayOpen()) {
			onBackPressed();
		}
		
		GLResourceHelper.sharedHelper().perform(new GLResourceHelper.GLResorceTask() {

			@Override
			public void perform(GL10 gl) {
				if (gameScene != null) {
					gameScene.getBoard().startDeclare();
				}
			}
		});
	}

	public void resetOverlays() {
		if (gameScene != null) {
			gameScene.clearOverlays();
		}
		hideResultView();
	}

	/**
	 * Panels are hidden before the scene draws the round result over the board.
	 */
	public void onRoundResult(RoundResult resultMessage) {
		hideAllPanels();
		if (gameScene != null)
			gameScene.showRoundResult(resultMessage);
	}

	public void refreshRoundView() {
		hideAllPanels();
		if (gameScene != null) {
			gameScene.refresh();
		}
	}

	/**
	 * Stores an incoming chat line in the manager when it comes from the table room or from a
	 * seated player, using the seat's nickname and full id when known and "Player" otherwise.
	 * Returns true when the chat panel is open or the board accepted the line; other senders are
	 * ignored and false is returned.
	 */
	public boolean onChatMessage(Jid jid, final String text, int status, boolean refreshOnly) {
		boolean retVal = false;
		GameManager manager = GameManager.getInstance();
		String bareJid = jid.getBare();
		SeatPlayer player = manager.getPlayerByJid(jid);
		if (MainApp.instance.getGameView().isTableRoom(jid)) {
			ChatMessage message = new ChatMessage();
			message.jid = jid;
			message.senderId = bareJid;

			String nickName = "Player";
			// Room messages are matched to a seat by bare id, since the room address differs from
			// the player's own id.
			SeatPlayer seatInfo = manager.getPlayerById(bareJid);
			if (seatInfo != null && seatInfo.profile != null) {
				nickName = seatInfo.profile.getNickName();
				message.senderId = seatInfo.profile.getJid().asString();
			}

			message.senderName = nickName;
			message.text = text;
			message.type = ChatMessageType.RECEIVED_MSG;
			manager.addChatMessage(message);
			
			// With the chat panel open the stored message is enough, so true is returned without
			// the board showing it.
			if (chatView != null) {
				retVal = chatView != null;
			} else if (gameScene != null && gameScene.getBoard() != null) {
				retVal = gameScene.getBoard().onChatMessage(message);
			}
		} 
		else if (player != null) {
			ChatMessage message = new ChatMessage();
			message.jid = jid;
			message.senderId = bareJid;

			String nickName = "Player";
			if (player != null && player.profile != null) {
				nickName = player.profile.getNickName();
				message.senderId = player.profile.getJid().asString();
			}

			message.senderName = nickName;
			message.text = text;
			message.type = ChatMessageType.RECEIVED_MSG;
			manager.addChatMessage(message);
			if (chatView != null) {
				retVal = chatView != null;
			} 
			else if (gameScene != null && gameScene.getBoard() != null) {
				retVal = gameScene.getBoard().onChatMessage(message);
			} 
			else {
				// For a seated sender with no scene to show it, the line becomes a notification
				// using the sender's avatar and a count of -1.
				showNotification(nickName + " : " + text, MainApp.instance.getAvatar(player.profile), -1);
			}
		}
		return retVal;
	}

	/**
	 * Removes every hand and table card sprite from the board; each lookup by tag returns one
	 * child, so the loops repeat until none with that tag remains.
	 */
	public void clearCardSprites() {
		if (gameScene != null) {
			GameBoard board = gameScene.getBoard();
			if (board != null) {
				CCNode cardSprite = board.getChildByTag(GameBoard.TAG_HAND_CARD);
				do {
					if (cardSprite != null) {
						cardSprite.removeFromParentAndCleanup(true);
						cardSprite = board.getChildByTag(GameBoard.TAG_HAND_CARD);
					} else {
						break;
					}
				} while (true);

				cardSprite = board.getChildByTag(GameBoard.TAG_TABLE_CARD);
				do {
					if (cardSprite != null) {
						cardSprite.removeFromParentAndCleanup(true);
						cardSprite = board.getChildByTag(GameBoard.TAG_TABLE_CARD);
					} else {
						break;
					}
				} while (true);
			}
		}
	}

	public void showHint(String message, boolean ok) {
		if (gameScene != null )
			gameScene.getBoard().showHint(message, ok);
	}

	public void showAlert(String message, boolean isError) {
		if (gameScene != null) {
			gameScene.getBoard().showAlert(message, isError);
		}
	}

	/**
	 * Returns false when there is no scene; otherwise the board decides whether the action is
	 * handled.
	 */
	public boolean handleAction(GameAction action, boolean showReason) {
		boolean retVal = false;
		if (gameScene != null) {
			retVal = gameScene.getBoard().handleAction(action, showReason);
		}
		return retVal;
	}

	/**
	 * Chat counts as open whenever a ChatActivity instance exists, not only when this screen's
	 * chat panel is shown.
	 */
	public boolean isChatOpen() {
		boolean retVal = false;
		if (ChatActivity.getInstance() != null) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Blocking dialog that cannot be cancelled; its only button finishes the screen.
	 */
	public void showJoinError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(RummyViewController.this).create();
				dialog.setTitle(getResources().getString(R.string.app_name));
				dialog.setMessage("There seems to be a problem. Please exit table.");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton){
						finish();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Blocks the calling thread for at most 3000 ms until the GL thread has refreshed the scene;
	 * it must not be called on the GL thread, which would then wait on itself.
	 */
	public void waitForSceneUpdate(final GameManager manager, final String action) {
		final SyncLock sharedObject = new SyncLock();
		try {
			// The lock is held while the task is queued and is released only by wait, so the GL
			// task cannot call notify before this thread is waiting.
			synchronized (sharedObject) {
				GLResourceHelper.sharedHelper().perform(new GLResourceHelper.GLResorceTask() {

					@Override
					public void perform(GL10 gl) {
						if (gameScene != null) {
							gameScene.refresh();
						}
						synchronized (sharedObject) {
							sharedObject.notify();
						}
					}
				});
				// If the GL thread is slow, the wait ends after three seconds and the caller
				// continues without the refresh.
				sharedObject.wait(3000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds local state from the manager: clears queued animations, cancels reconnect, resets
	 * the table session, copies table and turn fields, syncs the scene and, once the game has
	 * started, queues non-animated hand, turn or declare animations. Chat and HUD are shown even
	 * when the manager is null.
	 */
	public void applyGameState(GameManager gameManager) {
		if (animationQueue.size() != 0) {
			animationQueue.removeAllElements();
		}

		// A fresh state means the connection is back, so any pending reconnect retry is cancelled
		// and the marker cleared.
		if (reconnectHandler != null) {
			reconnectHandler.removeCallbacks(reconnectTask);
			reconnectHandler = null;
		}
		
		TableSession.state.reset();

		if (gameManager != null) {
			tableJid = gameManager.getTableJid();
			reconnectDelay = gameManager.reconnectTimeout;
			tableType = gameManager.getTableType();
			seatCount = gameManager.getSeatCount();
			maxPlayers = gameManager.getMaxPlayers();
			tableVariant = gameManager.tableVariant;
			// The phase is set before the started check below, which depends on it.
			updateStateFromGame(gameManager);

			currentTurnPlayer = gameManager.getCurrentTurnSeat();
			isPlaying = gameManager.isPlaying();
			syncTime = gameManager.getSyncTime();
			isJoined = gameManager.isJoined();
			turnTimeLeft = gameManager.getTurnTimeLeft();
			pointValue = gameManager.getPointValue();
			deckCount = gameManager.getDeckCount();
			minBet = gameManager.getMinBet();
			maxBet = gameManager.getMaxBet();
			
			if (gameScene != null) {
				gameScene.sync(this);
			}

			if (tableState.ordinal() >= TableState.TS_GAME_STARTED.ordinal()) {
				// Collects the current hand, face-up card, joker, deck count and point value into
				// one event so the board redraws the hand in one step.
				HandSync syncData = new HandSync(tableJid);
				GamePlayer playerInfo = gameManager.getMyPlayer();
				if (playerInfo != null && playerInfo.getCardCount() > 0) {
					for (Card card : playerInfo.getHandCards()) {
						syncData.addCard(card);
					}
				}

				if (gameManager.getFaceUpCard() != null) {
					Card card = Card.parse(gameManager.getFaceUpCard());
					syncData.setFaceUpCard(card);
				}

				if (gameManager.getJokerCard() != null) {
					Card card = Card.parse(gameManager.getJokerCard());
					syncData.setJokerCard(card);
				}

				syncData.setDeckCount(deckCount);
				syncData.setPointValue((int) pointValue);
				syncData.variant = tableVariant;
				// Not animated because this restores an existing hand rather than dealing new
				// cards.
				syncData.setAnimated(false);

				AnimationEvent event = new AnimationEvent();
				event.type = AnimationType.ANIMATE_HAND_CARDS;
				event.data = syncData;
				MainApp.instance.getGameView().postAnimation(event);

				// A turn indicator is queued only outside the declare phases; during declaring or
				// after declaring the declare check runs instead.
				GamePlayer info = gameManager.getPlayerAt(currentTurnPlayer);
				Logger.log("RummyViewController", "Syncing Game");
				if (info != null && !isDeclaring() && !isDeclared()) {
					Logger.log("RummyViewController", String.format("Syncing %s's turn", info.profile.getNickName()));
					TurnSync turnDetail = new TurnSync(tableJid, info.profile.getJid());
					turnDetail.setSeat(currentTurnPlayer);
					turnDetail.setMinBet(minBet);
					turnDetail.setMaxBet(maxBet);
					turnDetail.setTimeLeft(turnTimeLeft);

					AnimationEvent data = new AnimationEvent();
					data.type = AnimationType.ANIMATE_PLAYER_TURN;
					data.data = turnDetail;
					MainApp.instance.getGameView().postAnimation(data);
				}
				else if(isDeclaring() || isDeclared()) {
					animateDeclareCheck();
				}
			}
		}
		// Runs whether or not a manager was given, so chat and HUD are shown after every resync.
		setChatVisible(true);
		setHudVisible(true);
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public void animateDeclareCheck() {
		AnimationEvent data = new AnimationEvent();
		data.type = AnimationType.ANIMATE_CHECK_FOR_DECLARING_OR_DECLARED;
		MainApp.instance.getGameView().postAnimation(data);
	}

	/**
	 * Maps each server phase onto the local phase; both seat phases map to seat selected, waiting
	 * for a pick result maps to table card picked, and the throw phase maps to deck card received.
	 * Any other server phase leaves tableState unchanged.
	 */
	public void updateStateFromGame(GameManager gameManager) {
		if (gameManager.getState() == ServerState.GAMESTATE_TABLECREATED) {
			Logger.d("state", "TS_TABLE_CREATED");
			setTableCreated();
		}
		else if (gameManager.getState() == ServerState.GAMESTATE_SELECT_SEAT || gameManager.getState() == ServerState.GAMESTATE_SEAT_SELECTED) {
			setSeatSelected();
		} 
		else if (gameManager.getState() == ServerState.GAMESTATE_WAITING_GAME_START) {
			tableState = TableState.TS_WAITING_GAME_START;
		}
		else if (gameManager.getState() == ServerState.GAMESTATE_DEALING_CARDS) {
			setDealingCards();
		}
		else if (gameManager.getState() == ServerState.GAMESTATE_GAME_STARTED) {
			setGameStarted();
		}
		else if (gameManager.getState() == ServerState.GAMESTATE_PICK_CARD) {
			setMyTurn();
		} 
		else if (gameManager.getState() == ServerState.GAMESTATE_WAITING_PICK_RESULT) {
			tableState = TableState.TS_TABLE_CARD_PICKED;
		} 
		else if (gameManager.getState() == ServerState.GAMESTATE_THROW_CARD) {
			tableState = TableState.TS_DECK_CARD_RECEIVED;
		} 
		else if (gameManager.getState() == ServerState.GAMESTATE_OTHER_PLAYER_TURN) {
			setOtherPlayerTurn();
		} 
		else if (gameManager.getState() == ServerState.GAMESTATE_DECLARE) {
			setDeclaring();
		} 
		else if (gameManager.getState() == ServerState.GAMESTATE_DECLARED) {
			setDeclared();
		}
		else if (gameManager.getState() == ServerState.GAMESTATE_DECLARE_WINNERS) {
			setResults();
		}
	}

	public boolean isCardThrowing() {
		return (tableState == TableState.TS_CARD_THROWING);
	}

	/**
	 * True after either kind of pick, so declare and discard accept a card taken from the deck or
	 * from the face-up pile.
	 */
	public boolean isCardReceived() {
		boolean val = false;
		if(tableState == TableState.TS_DECK_CARD_RECEIVED || tableState == TableState.TS_TABLE_CARD_PICKED) {
			val = true;
		}
		return val;
	}

	public boolean isDeckCardClicked() {
		boolean retVal = false;
		if (tableState == TableState.TS_DECK_CARD_CLICKED) {
			retVal = true;
		}
		return retVal;
	}

	public boolean isMyTurn() {
		boolean val = false;
		Logger.d("card","isPickState()=>"+(tableState == TableState.TS_MY_TURN));
		if(tableState == TableState.TS_MY_TURN) {
			val = true;
		}
		return val;
	}

	public boolean isOtherPlayerTurn() {
		boolean val = false;
		if(tableState == TableState.TS_OTHER_PLAYER_TURN) {
			val = true;
		}
		return val;
	}

	/**
	 * Compares ordinals, so TS_DECLARING and every phase declared after it count as declaring or
	 * later.
	 */
	public boolean isDeclaringOrLater() {
		boolean val = false;
		if(tableState.ordinal() >= TableState.TS_DECLARING.ordinal())
			val = true;
		return val;
	}

	/**
	 * Same ordinal rule as isDeclaringOrLater, starting at TS_GAME_STARTED.
	 */
	public boolean isGameStarted() {
		boolean val = false;
		if(tableState.ordinal() >= TableState.TS_GAME_STARTED.ordinal()) {
			val = true;
		}
		return val;
	}


	public boolean isDeclared() {
		boolean val = false;
		if(tableState == TableState.TS_DECLARED) {
			val = true;
		}
		return val;
	}

	public boolean isTableCreated() {
		boolean val = false;
		if(tableState == TableState.TS_TABLE_CREATED) {
			val = true;
		}
		return val;
	}

	public void setTableCreated() {
		tableState = TableState.TS_TABLE_CREATED;
	}
	
	public boolean isWaitingGameStart() {
		boolean val = false;
		if(tableState == TableState.TS_WAITING_GAME_START)
			val = true;
		return val;
	}

	public void setWaitingGameStart() {
		tableState = TableState.TS_WAITING_GAME_START;
	}
	
	public boolean isSeatSelected() {
		boolean val = false;
		if(tableState == TableState.TS_SEAT_SELECTED) {
			val = true;
		}
		return val;
	}

	public boolean isDeclaring() {
		boolean val = false;
		if(tableState == TableState.TS_DECLARING) {
			val = true;
		}
		return val;
	}
	
	public void setDeclaring() {
		tableState = TableState.TS_DECLARING;
	}

	public void setDeclared() {
		tableState = TableState.TS_DECLARED;
	}

	public void setSeatSelected() {
		tableState = TableState.TS_SEAT_SELECTED;
	}

	/**
	 * Only the face-up source marks a picked card; any other source, including null, is treated as
	 * a deck click.
	 */
	public void setPickedCard(CardSource cardAt) {
		if(cardAt == CardSource.CARD_FACE_UP) {
			tableState = TableState.TS_TABLE_CARD_PICKED;
		}else{
			tableState = TableState.TS_DECK_CARD_CLICKED;
		}
	}
	
	public void setCardThrown() {
		tableState = TableState.TS_CARD_THROWN;
	}

	public void setDealingCards() {
		Logger.d("state", "TS_DEALING_CARDS");
		tableState = TableState.TS_DEALING_CARDS;
	}

	public void setGameStarted() {
		Logger.d("state", "TS_GAME_STARTED");
		tableState = TableState.TS_GAME_STARTED;
	}

	public void setMyTurn() {
		Logger.d("card","setMyTurn()");
		tableState = TableState.TS_MY_TURN;
	}

	public void setOtherPlayerTurn() {
		Logger.d("card","setOtherPlayerTurn()");
		tableState = TableState.TS_OTHER_PLAYER_TURN;
	}

	public void setDeckCardReceived() {
		tableState = TableState.TS_DECK_CARD_RECEIVED;
	}

	public void setResults() {
		tableState = TableState.TS_RESULTS;
	}
	
	public void setCardThrowing() {
		tableState = TableState.TS_CARD_THROWING;
	}

	public void addAnimation(AnimationEvent animationData) {
		animationQueue.add(animationData);
	}

	public void resetHand() {
		gameScene.getBoard().resetHand();
	}
	
	public int getSeatCount() {
		return seatCount;
	}

	/**
	 * Chat is shown when at least one seat is taken and hidden when none is.
	 */
	public void setSeatCount(int seatCount) {
		this.seatCount = seatCount;
		if(seatCount > 0) 
			setChatVisible(true);
		else 
			setChatVisible(false);
	}

	public void refreshBoard() {
		if (gameScene != null && gameScene.getBoard() != null) {
			gameScene.getBoard().refresh();
		}
	}

	/**
	 * Acts only after a pick or while a throw is under way: the selected card is sent as the
	 * declare card, removed from the hand, the selection cleared and the declare layout started.
	 */
	public void discardSelected(int selectedIndex) {
		if (isCardReceived() || isCardThrowing()) {
			Card card = gameScene.getBoard().getCardAt(selectedIndex).getCard();
			MainApp.instance.getGameView().sendDeclare(tableJid, card);
			gameScene.getBoard().setDeclaredCard(card);
			gameScene.getBoard().removeCardAt(selectedIndex);
			gameScene.getBoard().setSelectedIndex(-1);		
			gameScene.getBoard().startDeclare();	
		}
	}

	public void moveCard(int fromIndex, int toIndex) {
		if (gameScene != null) {
			gameScene.getBoard().moveCard(fromIndex, toIndex);
		}
	}

	/**
	 * Offers to declare with the card drawn from the deck; Yes only acts when the phase is
	 * TS_DECK_CARD_RECEIVED.
	 */
	public void showDeclareDialog() {
		if(isCardReceived()){
			declareDialog = new GameDialog(this);
			declareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			declareDialog.setContentView(R.layout.dialog_view);
			TextView title = (TextView) declareDialog.findViewById(R.id.dialog_title);
			TextView message = (TextView) declareDialog.findViewById(R.id.dialog_msg);
			Button negativeBtn = (Button) declareDialog.findViewById(R.id.negativeBtn);
			Button positiveBtn = (Button) declareDialog.findViewById(R.id.positiveBtn);
			title.setText(getResources().getString(R.string.app_name));
			message.setText("Do you want to declare cards ?");
			positiveBtn.setText("Yes");
			negativeBtn.setText("No");
			positiveBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					declareDeckCard();
					declareDialog.dismiss();
				}
			});
			negativeBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					declareDialog.dismiss();
				}
			});
			
			// Clearing the field on dismiss keeps hideDialogs, onStop and the reconnect paths from
			// dismissing a dialog that is already gone.
			declareDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					declareDialog = null;
				}
			});
			declareDialog.setCanceledOnTouchOutside(false);
			declareDialog.show();
		}
	}
	
	/**
	 * Same dialog as showDeclareDialog, but Yes declares with the face-up card, which only acts
	 * when the phase is TS_TABLE_CARD_PICKED.
	 */
	public void showDeclareDialogAlt() {
		if(isCardReceived()){
			declareDialog = new GameDialog(this);
			declareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			declareDialog.setContentView(R.layout.dialog_view);
			TextView title = (TextView) declareDialog.findViewById(R.id.dialog_title);
			TextView message = (TextView) declareDialog.findViewById(R.id.dialog_msg);
			Button negativeBtn = (Button) declareDialog.findViewById(R.id.negativeBtn);
			Button positiveBtn = (Button) declareDialog.findViewById(R.id.positiveBtn);
			title.setText(getResources().getString(R.string.app_name));
			message.setText("Do you want to declare cards ?");
			positiveBtn.setText("Yes");
			negativeBtn.setText("No");
			positiveBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					declareTableCard();
					declareDialog.dismiss();
				}

			});
			negativeBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					declareDialog.dismiss();
				}
			});
			
			declareDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					declareDialog = null;
				}
			});
			declareDialog.setCanceledOnTouchOutside(false);
			declareDialog.show();
		}
	}

	public void throwCard(final int selectedIndex) {
		throwCardAt(selectedIndex, true);
	}
	
	/**
	 * With checkState true the throw runs on the UI thread and first sets the phase to throwing;
	 * with false it runs at once on the caller's thread and leaves the phase unchanged.
	 */
	public void throwCardAt(final int selectedIndex, boolean checkState) {
		if(checkState) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setCardThrowing();
					Card card = gameScene.getBoard().getCardAt(selectedIndex).getCard();
					MainApp.instance.getGameView().sendThrow(tableJid, card);
					gameScene.getBoard().removeCardAt(selectedIndex);
					gameScene.getBoard().setSelectedIndex(-1);		
				}
			});
		}
		else {
			// The card is read before it is removed, because removeCardAt shifts later indices and
			// the selected card would be lost.
			Card card = gameScene.getBoard().getCardAt(selectedIndex).getCard();
			MainApp.instance.getGameView().sendThrow(tableJid, card);
			gameScene.getBoard().removeCardAt(selectedIndex);
			gameScene.getBoard().setSelectedIndex(-1);
		}
	}
	
	/**
	 * Sends and marks the drawn deck card as the declare card; any other phase does nothing.
	 */
	public void declareDeckCard() {
		if(tableState == TableState.TS_DECK_CARD_RECEIVED){
			MainApp.instance.getGameView().sendDeclare(tableJid, gameScene.getBoard().drawnCard);
			gameScene.getBoard().setDeclaredCard(gameScene.getBoard().drawnCard);
			gameScene.getBoard().startDeclare();
		}
	}
	
	/**
	 * Uses the face-up card's value as the declare card when the face-up pile was picked; any
	 * other phase does nothing.
	 */
	public void declareTableCard() {
		if(tableState == TableState.TS_TABLE_CARD_PICKED){
			MainApp.instance.getGameView().sendDeclare(tableJid, gameScene.getBoard().faceUpCard.getCard());
			gameScene.getBoard().setDeclaredCard(gameScene.getBoard().faceUpCard.getCard());
			gameScene.getBoard().startDeclare();
		}
	}

	/**
	 * Works only on the player's own turn. A face-up pick adds the known card to the hand before
	 * telling the server; a deck pick sends no card and only plays the deck animation.
	 */
	public void pickCardFromSource(CardSource cardAt) {
		if(isMyTurn()) {
			if(cardAt == CardSource.CARD_FACE_UP) {
				Logger.d("card","trying to pick faceup card");
				gameScene.getBoard().addCard(MainApp.instance.getCurrentUser().getJid(), gameScene.getBoard().faceUpCard.getCard(), true, true, false);
				MainApp.instance.getGameView().sendPick(tableJid,gameScene.getBoard().faceUpCard.getCard(), cardAt);
			}else {
				Logger.d("card","trying to pick deck card");
				MainApp.instance.getGameView().sendPick(tableJid,null, cardAt);
				gameScene.getBoard().animateDeckPick();
			}
		}
	}

	/**
	 * Dismisses the declare dialog on the UI thread, since callers may be on other threads.
	 */
	public void hideDialogs() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(declareDialog != null)
					declareDialog.dismiss();
			}
		});
	}
	
	public void showResultPanel() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setBoardVisible(true);
			}
		});
	}
	
	/**
	 * Clears the board and sends app event 209 to the main view; requires a non-null scene.
	 */
	public void onTableClosed() {
		gameScene.getBoard().clearTable();
		MainApp.instance.getGameView().sendEvent(209);
	}

	public void hideHand() {
		gameScene.getBoard().setHandVisible(false);
	}

	/**
	 * While declaring with card groups on the board and no back menu shown, starts the declare
	 * layout; once declared, clears overlays and queues the declare-success animation with the
	 * manager's title, message and details.
	 */
	public void onDeclareCheck() {
		if (isDeclaring() && !gameScene.isBackMenuShown() && gameScene.getBoard().getGroupCount() != 0) {
			runOnSceneThread();
		} 
		else if(isDeclared()) {
			Logger.d("ad","showing result view");
			resetOverlays();
			if(gameManager != null){
				DeclareResult resultData = new DeclareResult();
				resultData.title = gameManager.declareTitle;
				resultData.message = gameManager.declareMessage;
				resultData.details = gameManager.declareInfo;
				
				AnimationEvent event = new AnimationEvent();	
				event.type = AnimationType.ANIMATE_DECLARE_SUCCESS;
				event.data = resultData;
				
				MainApp.instance.getGameView().postAnimation(event);
			}
		}
	}

	/**
	 * Yes throws the selected card through throwCard, which posts to the UI thread, and then
	 * starts the declare layout.
	 */
	public void showDeclareAfterThrowDialog(final int selectedIndex){
		final GameDialog dialog = new GameDialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_view);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_msg);
		Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
		Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
		title.setText(getResources().getString(R.string.app_name));
		message.setText("Do you want to declare after throwing selected card ?");
		positiveBtn.setText("Yes");
		negativeBtn.setText("No");
		positiveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				throwCard(selectedIndex);
				dialog.dismiss();
				gameScene.getBoard().startDeclare();
			}
		});
		negativeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public void sendStartGame() {
		MainApp.instance.getGameView().sendStartGame(tableJid);
	}

	public void onChatReceived(ChatMessage message) {
		if (chatView != null) {
			chatView.addMessage(message);
		}
	}

	/**
	 * Walks seats 1 to maxPlayers and skips empty and watching seats; the local player is inserted
	 * at index 0, so it is always first when seated. Example: seats A, self, B give [self, A, B].
	 */
	public Vector getOpponentsList() {
		Vector opponents = new Vector();
		for (int i = 1; i <= maxPlayers; i++) {
			SeatPlayer player = GameManager.getInstance().getPlayerAt(i);
			if (player != null && !player.isWatching()) {
				if (player.isSelf() && opponents.size() > 0)
					opponents.add(0, player);
				else {
					opponents.add(player);
				}
			}
		}
		return opponents;
	}

	public void hideGameMenu() {
		GameMenu menu = gameScene.getGameMenu();
		if (menu != null) {
			menu.hide();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void onChatUpdate(final String adType, final String content, final ArrayList adExtras) {
		hideAllPanels();
		onSceneEvent(new Runnable() {

			@Override
			public void run() {
				messageView = LayoutInflater.from(RummyViewController.this).inflate(R.layout.declare_status_layer_web_view, null);
				addContentView(messageView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				loadAd(adType, adExtras);
			}
		});
	}

	/**
	 * Queued on the UI thread; the game menu is closed only when a scene exists, and the result
	 * panel is always removed.
	 */
	public void hideAllPanels() {
		onSceneEvent(new Runnable() {
			
			@Override
			public void run() {
				if (gameScene != null) {
					hideGameMenu();
				}
				hideResultView();				
			}
		});
	}

	public void closePlayerPanel() {
		onSceneEvent(new Runnable() {
			
			@Override
			public void run() {
				closeAchievements();
			}
		});
	}
	
	/**
	 * Runs one back-key step on the UI thread, which closes settings only when no layer earlier in
	 * the back order is open.
	 */
	public void closeSettingsPanel() {
		onSceneEvent(new Runnable() {
			
			@Override
			public void run() {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Bounds test in screen pixels, inclusive at the edges. Example: a view at (100, 200) sized 50
	 * by 40 contains x 100 to 150 and y 200 to 240.
	 */
	private boolean isPointInView(View mainView, int x, int y) {
		int[] location = new int[2];
		mainView.getLocationOnScreen(location);

		int viewX = location[0];
		int viewY = location[1];
		int w = mainView.getWidth();
		int h = mainView.getHeight();
		if ((x < viewX) || (x > viewX + w) || (y < viewY) || (y > viewY + h)) {
			return false;
		}
		return true;
	}

	/**
	 * A touch outside the first matching open layer closes that layer and is consumed, so it never
	 * reaches the views or scene below; only one layer closes per touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isViewClosed = false;
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		View achievements = findViewById(R.id.playerAchievements);
		if (overlayView != null && !isPointInView(overlayView, x, y)) {
			removeView(overlayView);
			overlayView = null;
			isViewClosed = true;
		} 
		else if (achievements != null && secondaryView != null && !isPointInView(secondaryView, x, y)) {
			if (secondaryView != null) {
				removeView(secondaryView);
				secondaryView = null;

			}
			isViewClosed = true;
		} 
		else if (messageView != null && !isPointInView(messageView, x, y)) {
			removeView(messageView);
			messageView = null;

			isViewClosed = true;
		} 
		else if (friendsView != null && !isPointInView(friendsView, x, y)) {
			if (friendsView != null) {
				hideListView(null);
			}
			isViewClosed = true;
		} 
		else if (achievements != null && !isPointInView(achievements, x, y)) {
			removeView(achievements);
			isViewClosed = true;
		}
		else if (findViewById(R.id.player_new_achivement_view) != null && !isPointInView(findViewById(R.id.player_new_achivement_view), x, y)) {
			removeView(findViewById(R.id.player_new_achivement_view));
			isViewClosed = true;
		}
		else if (infoView != null && !isPointInView(infoView, x, y)) {
			if (infoView != null) {
				removeView(infoView);
				infoView = null;
			}
			isViewClosed = true;
		} 
		else if(giftPanel != null && giftPanel.popupView != null && !isPointInView(giftPanel.popupView, x, y)) {
			removeView(giftPanel.popupView);
			giftPanel.popupView = null;
			isViewClosed = true;
		}
		else if(gameScene != null && gameScene.isSelectActionShown()) {
			// The select-action panel is a scene node, so the screen point is converted to GL
			// coordinates before the bounds test; a tap outside clears its target.
			SelectActionPanel selectActionPanel = (SelectActionPanel) getGameScene().getChildByTag(GameScene.TAG_SELECT_ACTION);
			CGPoint pos = CGPoint.ccp(x, y);
			CGPoint glpos = CCDirector.sharedDirector().convertToGL(pos);
			if(!CGRect.containsPoint(selectActionPanel.getBoundingBox(), glpos)) {
				selectActionPanel.setTarget(null);
				isViewClosed = true;
			}
		}

		// Only unconsumed touches are passed on to normal dispatch.
		return isViewClosed ? true : super.dispatchTouchEvent(ev);
	}

	/**
	 * Shows the text on the board from the UI thread; the boolean argument is not used.
	 */
	private void showRoundMessage(final String message, boolean g) {
		onSceneEvent(new Runnable() {
			
			@Override
			public void run() {
				showMessage(message, false);
			}
		});
	}

	/**
	 * A null message means open the gift panel, which needs the gift images downloaded first; any
	 * non-null message is only shown to the user.
	 */
	public void showGiftPanel(String message, SeatPlayer playerInfo) {
		if(message == null){
			boolean giftPack = MainApp.instance.areGiftImagesDownloaded();
			if(giftPack) {
				openGiftPanel(playerInfo);
			}else {
				MainApp.instance.showMessage("Gifts image not downloaded yet...Please try after some time.");
			}
		} else {
			MainApp.instance.showMessage(message);
		}
	}
	
	/**
	 * Scene touches are disabled while the panel is open; onBackPressed and closeTopView turn them
	 * back on when it closes.
	 */
	private void openGiftPanel(SeatPlayer playerInfo) {
		giftPanel = new GiftPanel(this, playerInfo);
		if(getGameScene() != null) 
			getGameScene().setTouchEnabled(false);
		addContentView(giftPanel.getView(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
	}

	/**
	 * Tournament tables do not show the board timer.
	 */
	public void setBoardTime(final long time) {
		if (gameScene != null && !isTournament()) {
			gameScene.getBoard().setTime(time);
		}
	}

	public void showPlayerGifts(final SeatPlayer playerInfo) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showGiftPanel(null, playerInfo);
			}
		});
	}

	/**
	 * Sends one gift, or one per seated player when toAll is set, after checking the sender is
	 * seated and has enough chips.
	 */
	public void sendGift(Jid toJid, String amount, String image, boolean toAll) {
		int count =1;
		if(gameScene != null) {
			// A missing own seat means the user is only watching, so no gift is sent.
			if(gameScene.getBoard().getSeatsLayer().getMySeat() == null) {
				MainApp.instance.showMessage("You can't buy gifts while watching game");
				return;
			}
		}
		
		GiftRequest request = new GiftRequest(tableJid.asString(), image, amount);
		// For toAll the count starts at 0 and grows by one per seated player sprite in seats 1 to
		// maxPlayers.
		if (toAll) {
			count = 0;
			if (gameScene != null) {
				SparseArray players = gameScene.getBoard().getSeatsLayer().seats;
				for(int i = 1 ;i <= getMaxPlayers(); i++){
					Object seat = players.get(i);
					if(seat != null && seat instanceof PlayerSprite )	{
						request.addRecipient(((PlayerSprite)seat).player.profile.getJid().asString());
						count ++;
					}	
				}
			}
		} else {
			request.addRecipient(toJid.asString());
		}

		SeatPlayer seatInfo = getGameScene().getBoard().getSeatsLayer().getMySeat();
		// Example: three seated players and a price of 50 need 150 chips; with fewer the low-funds
		// dialog is shown instead of sending.
		if(seatInfo != null && seatInfo.chips < (count * GiftPrice.priceOf(amount))){
			showLowFundsDialog();
		}else {
			MainApp.instance.sendGift(request);	
		}
	}
	
	/**
	 * Yes closes this table screen; No only closes the dialog.
	 */
	private void showLowFundsDialog() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				final GameDialog dialog = new GameDialog(RummyViewController.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_view);
				TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
				TextView message = (TextView) dialog.findViewById(R.id.dialog_msg);
				Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
				Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
				title.setText(getResources().getString(R.string.app_name));
				message.setText("You don't have sufficient money.\n Would you like to go to the shop.");
				positiveBtn.setText("Yes");
				negativeBtn.setText("No");
				negativeBtn.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				positiveBtn.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						dialog.dismiss();
						finish();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();	
			}
		});
	}
	
	/**
	 * Shows the banner container again and, when a manager exists, the declare message panel.
	 */
	public void onBannerOpened() {
		refreshBannerAds();
		Logger.d("dfp", "Banner Ads Opened");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(gameManager != null) {
					showDownloadDialog();
				}
			}
		});
	}

	public void refreshBannerAds() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (bannerContainer != null) {
					bannerContainer.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Title and message are read from the manager on the caller's thread; the panel is only built
	 * when the message is not null.
	 */
	public void showDownloadDialog() {
		final String title = gameManager.declareTitle;
		final String message = gameManager.declareMessage;
		runOnUiThread(new Runnable() {
			
		@Override
		public void run() {
				if(message != null){
					downloadView = LayoutInflater.from(RummyViewController.this).inflate(R.layout.skin_note_layer, null);
					WebView webView = (WebView) downloadView.findViewById(R.id.chatWebView1);
					webView.setBackgroundColor(0x00000000);
					webView.loadDataWithBaseURL("", message, "text/html", "utf-8", "");
					addContentView(downloadView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

					TextView titleView = (TextView) downloadView.findViewById(R.id.textView2);
					titleView.setText(title);
					Button closeButton = (Button) downloadView.findViewById(R.id.downloadCloseBtn);
					closeButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							hideAllPanels();
							// The close button hides the panel rather than removing it, so
							// downloadView stays set; overlay checks therefore test its
							// visibility.
							downloadView.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}

	/**
	 * Removes the pending-players overlay on the UI thread.
	 */
	public void hideOverlayAsync() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (overlayView != null) {
					removeView(overlayView);
					overlayView = null;
				}
			}
		});
	}

	/**
	 * Removes the message panel, and with it any ad added there, on the UI thread.
	 */
	public void hideResultView() {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if (messageView != null)
				{
					removeView(messageView);
					messageView = null;
				}
			}
		});
	}

	/**
	 * Called by the loading scene's action with the temporary node, which is removed before the
	 * real scene is built and handed to the UI thread.
	 */
	public final void initializeScene(Object aObj) {
		if (aObj instanceof CCNode) {
			((CCNode)aObj).removeSelf();
		}
		setGameScene(new GameScene(this));
		postSceneUpdate(gameScene);
	}
	
	/**
	 * Resumes the manager's table, refreshes the scene and shows the board when the local player
	 * holds cards.
	 */
	final void resumeScene() {
		GameManager manager = GameManager.getInstance();
		if (manager != null)
			manager.resumeTable();
		if (getGameScene() != null)
			getGameScene().refresh();

		GameManager gameManager = GameManager.getInstance();

		if (gameManager != null && gameManager.getMyPlayer() != null && gameManager.getMyPlayer().getCardCount() > 0) {
			setBoardVisible(true);
		}

		// Re-applies the current count so chat visibility matches who is seated.
		setSeatCount(seatCount);
		setHudVisible(true);
	}

	/**
	 * Subclasses can override this start check.
	 */
	protected boolean isAppReady() {
		return MainApp.instance.isInLobby();
	}

	/**
	 * Notifies only when the app is in the background and has a current activity; tapping reopens
	 * this screen, and the Leave Game action broadcasts the table id.
	 */
	protected void showNotification(String message, Bitmap icon, int count) {
		if (MainApp.instance.getCurrentActivity() != null && MainApp.instance.isInBackground()) {
			Intent intent = new Intent(MainApp.instance.getMainActivity(), RummyViewController.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NotificationData notification = new NotificationData(16777216, intent);
			notification.setTitle("Rummy");
			notification.setIcon(R.drawable.icon_rummy);
			notification.setLargeIcon(icon);
			notification.setTicker(message);
			notification.setText(message);
			notification.setCount(count);
			
			Intent notifyIntent = new Intent("com.alnolia.rummy.activities.notification.intent.action.leaveTable");
			// The extra key is the package name followed by "table_id".
			notifyIntent.putExtra(MainApp.instance.getApplicationContext().getPackageName() + "table_id", tableJid.asString());
			notifyIntent.addCategory("com.alnolia.rummy.activities.notification.intent.category");
			// Request code 0 with FLAG_UPDATE_CURRENT means a later notification replaces the
			// table id stored in an existing pending intent.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(MainApp.instance.getMainActivity(), 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			NotificationAction leaveAction = new NotificationAction(R.drawable.notification_deny, "Leave Game", pendingIntent);
			MainApp.instance.getGameView().showNotification(notification, new NotificationAction[]{leaveAction});
		}
	}

	/**
	 * Always false here; it gates setChatVisible for subclasses.
	 */
	public boolean isInteractive() {
		return false;
	}
	
	public boolean isTournament() {
		return (tableType == TableType.TOURNAMENT);
	}
	
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(RummyViewController.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Refreshes the board on the UI thread when both a scene and a board exist.
	 */
	final void postUiUpdate() {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				refreshBoard();
			}
		});
	}

	
	/**
	 * Moves the local phase to waiting for start; for tournaments, shows the notice and schedules
	 * the result panel at the start time.
	 */
	public void onTableStarted(final TableStartInfo message) {
		tableState = TableState.TS_WAITING_GAME_START;
		if(isTournament()) {
			showToast(message.notice);
			// The delay is startTime minus now. Example: a start 5000 ms ahead shows the panel
			// after 5 s; a start already passed gives a negative delay and runs as soon as
			// possible.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showResultPanel();
				}
			}, message.startTime-System.currentTimeMillis());
		}
	}

	/**
	 * Single-button notice; the cancel text is not used and a blank title shows nothing.
	 */
	public void showWarning(final String title, final String message, final String ok, final String cancel) {
		if(title == null || title.trim().length() == 0) return;
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final GameDialog dialog = new GameDialog(RummyViewController.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_view);
				TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
				TextView msgView = (TextView) dialog.findViewById(R.id.dialog_msg);
				Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
				Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
				titleView.setText(title);
				msgView.setText(message);
				positiveBtn.setText(ok);
				// The negative button is hidden, so only the positive button closes the dialog.
				negativeBtn.setVisibility(View.GONE);
				positiveBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				negativeBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dialog.dismiss();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	/**
	 * The positive and negative buttons each run their optional callback before dismissing.
	 */
	public void showGenericDialog(final GenericDialogData genericData) {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final GameDialog dialog = new GameDialog(RummyViewController.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_view);
				TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
				TextView message = (TextView) dialog.findViewById(R.id.dialog_msg);
				Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
				Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
				title.setText(genericData.getTitle());
				message.setText(genericData.getMessage());
				positiveBtn.setText(genericData.getPositiveBtnText());
				if(!genericData.getNegativeBtnText().equals("")) {
					negativeBtn.setText(genericData.getNegativeBtnText());
				}
				else {
					negativeBtn.setVisibility(View.GONE);
				}
				positiveBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (genericData.getPositiveCallBack() != null)
							genericData.getPositiveCallBack().run();
						dialog.dismiss();
					}
				});		
				negativeBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (genericData.getNegativeCallBack() != null)
							genericData.getNegativeCallBack().run();
						dialog.dismiss();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	/**
	 * True when any Android overlay is attached or visible, or the scene shows an info popup or a
	 * popup; callers use it to close a layer instead of opening a new one.
	 */
	public boolean isAnyOverlayOpen() {
		return (findViewById(R.id.playerAchievements) != null || findViewById(R.id.player_new_achivement_view) != null
				|| chatView != null || statsPanel != null ||
				(downloadView != null && downloadView.getVisibility()==View.VISIBLE) ||
				 giftPanel != null || infoView != null || overlayView != null 
				|| popupPanel != null || messageView != null
				|| (getGameScene() != null && getGameScene().getChildByTag(GameScene.TAG_INFO_POPUP) != null) 
				|| (gameScene != null && gameScene.isPopupShown()));
	}

	/**
	 * True while the user session holds an active table.
	 */
	public boolean hasActiveGame() {
		return (UserSession.getInstance().getActiveTable() != null);
	}

	/**
	 * Closes the scene's current popup if a scene exists.
	 */
	public void refreshScene() {
		if (gameScene != null) {
			gameScene.closePopup();
		}
	}

	@SuppressLint("NewApi")
	public void showBuyPrompt() {
		final ThemeInfo themeInfo = MainApp.instance.getThemeInfo();
		// An existing panel is closed through its close button; otherwise a new panel with the
		// theme message is built and shown.
		if(downloadView != null){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					((Button) downloadView.findViewById(R.id.downloadCloseBtn)).performClick();
				}

			});
			
		}
		else {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					downloadView = LayoutInflater.from(RummyViewController.this).inflate(R.layout.skin_note_layer, null);
					WebView webView = (WebView) downloadView.findViewById(R.id.chatWebView1);
					webView.setBackgroundColor(0x00000000);
					webView.loadData(themeMessage, "text/html", "utf-8");
					addContentView(downloadView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

					Button closeButton = (Button) downloadView.findViewById(R.id.downloadCloseBtn);
					closeButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							hideAllPanels();
							downloadView.setVisibility(View.GONE);
						}
					});
				}
			});
		}
	}

	/**
	 * Shows the waiting message in the boardlabel view, which must exist in the current layout.
	 */
	public void showBoardError() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				TextView boardError = (TextView) findViewById(R.id.boardlabel);
				boardError.setVisibility(View.VISIBLE);
				boardError.setText("Please wait for other player to come");
			}
		});
		
	}
	
	/**
	 * Asks only when no overlay is open; Yes calls returnToLobby.
	 */
	public void showExitConfirm() {
		boolean isOverLayOpen = isAnyOverlayOpen();
		if (!isOverLayOpen) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					final GameDialog dialog = new GameDialog(RummyViewController.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_view);
					TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
					TextView message = (TextView) dialog.findViewById(R.id.dialog_msg);
					Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
					Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
					title.setText(getResources().getString(R.string.app_name));
					message.setText("Are you sure ?");
					positiveBtn.setText("Yes");
					negativeBtn.setText("No");
					positiveBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is not dismissed here; returnToLobby only hides the
							// loading view in this class.
							returnToLobby();
						}

					});
					negativeBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			});
        }
	}

	/**
	 * In this class this only hides the loading view.
	 */
	public void returnToLobby() {
		hideLoading();
	}

	public void returnToTable() {
		hideLoading();
	}

	/**
	 * The argument must be a Runnable; it is run on the UI thread.
	 */
	public void onSceneEvent(Object aObj) {
		runOnUiThread((Runnable) aObj);
	}
	
	/**
	 * Refreshes seat sprites and, when the friends list is open, its adapter; an empty list hides
	 * itself and closes the panel.
	 */
	public void refreshPlayerList() {
		if(gameScene != null) {
			gameScene.getBoard().refreshPlayers();
		}

		if(friendsView != null) {
			FriendListAdapter listAdapter;
			ListView listView = (ListView) friendsView.findViewById(R.id.listView1);
			if (listView != null) {
				listAdapter = (FriendListAdapter)listView.getAdapter();
				if(listAdapter.getCount() > 0){
					listAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.GONE);
					hideListView(null);
				}
			}
		}
	}

	/**
	 * Fades the friends panel out over 200 ms, then removes it, clears the field and tells the
	 * listener, if any, that it closed.
	 */
	public void hideListView(final PanelListener openFriendListener) {
		if(friendsView != null) {
			ViewAnimator.fadeOut(friendsView , 200L, null, new Runnable(){
				@Override
				public void run() {
					removeView(friendsView);
					friendsView = null;
					if(openFriendListener != null) {
						openFriendListener.onClosed();
					}
				}
			});
		}
	}

	public void updateHandCards(Vector newCards) {
		if(gameScene != null) {
			gameScene.updateHandCards(newCards);
		}
	}

	/**
	 * A listing for the table being played is marked not joinable with a status note before the
	 * scene shows it.
	 */
	public void updateTableInfo(TableInfo  tableData) {
		if(tableJid.toString().equals(tableData.tableId)) {
			tableData.joinable = false;
			tableData.status = "Playing on same table....";
		}
		
		if(gameScene != null) {
			gameScene.showTableInfo(tableData);
		}
	}

	/**
	 * Re-enables scene touches and shows the HUD on the UI thread.
	 */
	public void showConnectionWarning() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (gameScene != null) {
					gameScene.setTouchEnabled(true);
				}
				setHudVisible(true);
			}
		});
	}

	public boolean isGameMuted(){
		return false;
	}

	public void reloadLobby() {
		hideLoading();
	}
	
	public void backToHome() {
		hideLoading();
	}

	/**
	 * Only acts while the activity is visible. With nobody seated it closes the screen; otherwise
	 * it dismisses the declare dialog, shows a reconnecting loader and schedules the repeating
	 * reconnect task.
	 */
	public void attemptReconnect() {
		if (isActivityVisible()) {
			if (seatCount < 1) {
				finish();
			} else {
				if (declareDialog != null) {
					declareDialog.dismiss();
				}
				showLoading("Reconnecting", "Connecting...", true, true);
				if (reconnectDelay <= 0)
					reconnectDelay = 60000;

				if (reconnectHandler == null)
					reconnectHandler = new Handler();
				// Posts the shared task so applyGameState and onDestroy can cancel it by the same
				// reference.
				reconnectHandler.postDelayed(reconnectTask, reconnectDelay);
			}
		}
	}
}
