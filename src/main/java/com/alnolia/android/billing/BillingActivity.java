/*
 * Shows a store screen built from in-app products passed in the launching intent, plus optional
 * buttons that open free-chip offers or rewarded videos from a configured provider. onCreate reads
 * the product list, finishes the activity if it is empty, and otherwise wires the grid and
 * buttons; onStart then runs a BackgroundTask on a new thread. Picking a grid item stores its id
 * and details, and showPurchasingDialog enables its buy button from the flag read in setupViews.
 * Video callbacks re-enable the video button and hide the wait dialog by posting tasks to the UI
 * thread.
 */
package com.alnolia.android.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.app.pokktsdk.PokktManager;
import com.alnolia.rummy.AppConstants;
import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.R;
import com.alnolia.rummy.activities.BaseActivity;
import com.alnolia.rummy.ads.PokktHelper;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.ArrayList;
import java.util.Locale;

public class BillingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TapjoyFullScreenAdNotifier {

	/**
	 * Assigned in the constructor and returned by getInstance(), so it holds the most recently
	 * constructed BillingActivity.
	 */
	public static BillingActivity instance;
	/**
	 * Built in list order from the intent, so grid position pos maps directly to products[pos].
	 */
	private ProductItem[] products;
	private int pendingState = 0;
	private TextView logView;
	private GridView productsGrid;
	private ProductAdapter productAdapter;
	private Button freeChipsButton;
	Button freeChipsVideoButton;
	ArrayList<InAppProductInfo> productList;
	CharSequence logText = null;
	/**
	 * Read once from CampaignData.isEnabled() in setupViews; it decides whether the purchase
	 * dialog's buy button can be pressed.
	 */
	private boolean buyEnabled;
	TapjoyViewNotifier tapjoyViewListener = new TapjoyViewHandler(this);
	private TapjoyFullScreenAdNotifier tapjoyFullScreenListener = new VideoCallback(this);
	com.d.a.a.h supersonicManager = null;
	private com.d.a.a.a.a_2 supersonicListener = new SupersonicAdListener(this);
	String selectedProductId,selectedProductDetails;

	/**
	 * Each item's details are the name, a newline, then the description: name "1000 Chips" and
	 * description "Starter pack" give "1000 Chips\nStarter pack". Every item starts as UNMANAGED.
	 * A null or empty list is logged and ends the activity, leaving products null.
	 */
	private void loadProducts() {
		Intent i = getIntent();
		productList = i.getParcelableArrayListExtra("con.alnolia.rummy.inapp");
		
		if(productList!=null && !productList.isEmpty()){
			products = new ProductItem[productList.size()];
			InAppProductInfo prodInfo;
			
			for (int j = 0; j < productList.size(); j++) {
				
				prodInfo = productList.get(j);
				products[j] = new ProductItem(prodInfo.getProductId(),prodInfo.getName()+"\n"+
						prodInfo.getDescription(), ProductState.UNMANAGED);
			}
		}else{
			MainApp.instance.logMessage("BillingActivity=>products list empty!!");
			// finish() does not stop onCreate, which checks isFinishing() right after this call so
			// setupViews never runs with a null products array.
			finish();
		}
	}

	public static BillingActivity getInstance() {
		return instance;
	}
	
	public BillingActivity() {
		instance = this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 // SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists only from API 9, hence the version check.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		    }
		
		 setTitle("Product Store");
		
		 setContentView(R.layout.purchase_view);
		 
		loadProducts();
		if (isFinishing()) {
			return;
		}
		// Must follow setContentView, because every view lookup in setupViews depends on the
		// inflated layout.
		setupViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so each return to this activity launches another BackgroundTask
		// thread.
		startBackgroundTask();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// supersonicManager is only set by a button click, so it is released only when one of
		// those paths ran.
		if(supersonicManager!=null) 
			supersonicManager.b(getApplicationContext());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as HTML so the log's text styling survives recreation; onRestoreInstanceState
		// parses it back into logView.
		outState.putString("BILLING_LOG_TEXT",
				Html.toHtml((Spanned) logView.getText()));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			logView.setText(Html.fromHtml(savedInstanceState
					.getString("BILLING_LOG_TEXT")));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Id 1 is the connection error and id 2 is billing not supported; any other id returns
		// null.
		switch (id) {

		case 1:
			dialog = createErrorDialog(R.string.cannot_connect_title,
					R.string.cannot_connect_message);
			break;

		case 2:
			dialog = createErrorDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;

		}

		return dialog;
	}

	private Dialog createErrorDialog(int titleId, int messageId) {

		// Placeholders are filled before parsing so the help link follows the device locale.
		String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));

		Uri helpUri = Uri.parse(helpUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The OK button has no listener and only closes the dialog; the learn-more button passes
		// the help URI to LearnMoreListener.
		builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId).setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(R.string.learn_more,
						new LearnMoreListener(this, helpUri));

		return builder.create();
	}

	private String replaceLanguageAndRegion(String str) {

		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {

			// With default locale en_US, "%lang%_%region%" becomes "en_us", since both parts are
			// lowercased.
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage().toLowerCase();
			String region = locale.getCountry().toLowerCase();

			str = str.replace("%lang%", language).replace("%region%", region);
		}

		return str;
	}

	private void setupViews() {
		buyEnabled = CampaignData.isEnabled();
		logView = (TextView) findViewById(R.id.log);
		freeChipsButton = (Button)findViewById(R.id.btn_free_chips);
		freeChipsVideoButton = (Button)findViewById(R.id.btn_free_chips_video);
		freeChipsButton.setOnClickListener(this);
		freeChipsVideoButton.setOnClickListener(this);
		productsGrid = (GridView) findViewById(R.id.products_grid);
		productAdapter = new ProductAdapter(this,this, products);
		productsGrid.setAdapter(productAdapter);
		productsGrid.setOnItemSelectedListener(this);
		
		// The button is hidden unless offerProvider equals exactly "tapjoy", "supersonic" or
		// "pokkt"; null or blank values also hide it, and the match is case-sensitive.
		if(AppConstants.offerProvider==null || AppConstants.offerProvider.trim().length()==0 || 
				!(AppConstants.offerProvider.equals("tapjoy") || AppConstants.offerProvider.equals("supersonic") || AppConstants.offerProvider.equals("pokkt"))){
			freeChipsButton.setVisibility(View.GONE);
		}
		// The video button allows only "tapjoy" and "supersonic".
		if(AppConstants.videoProvider==null || AppConstants.videoProvider.trim().length()==0 || 
				!(AppConstants.videoProvider.equals("tapjoy") || AppConstants.videoProvider.equals("supersonic"))){
			freeChipsVideoButton.setVisibility(View.GONE);
		}
	}

	private void startBackgroundTask() {
		new Thread(new BackgroundTask(this)).start();
	}

	final void onBillingPrepared() {
	}

	@Override
	public void onClick(View v) {
		// Both buttons are hidden in setupViews when their provider is null, so these equals calls
		// are reached only with a non-null provider.
		if (v == freeChipsButton) {
			if(AppConstants.offerProvider.equals("tapjoy")){
				TapjoyConnect offersInstance = TapjoyConnect.getTapjoyConnectInstance();
				if (offersInstance != null) {
					try {
						// The current user's profile id is sent as the offer user ID so rewards
						// credit that account.
						offersInstance.setUserID(MainApp.instance.getCurrentUser().getProfile().getId());
						offersInstance.showOffers();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if(AppConstants.offerProvider.equals("pokkt")){
				PokktManager pokktOffers = PokktHelper.getManager(this);
				pokktOffers.setUserKey(MainApp.instance.getCurrentUser().getProfile().getId());
				pokktOffers.getCoins(this,false);
			}else if(AppConstants.offerProvider.equals("supersonic")){ //supersonic
				try {
					// Kept in the field so onDestroy can release it.
					supersonicManager = com.d.a.a.h.a();
					supersonicManager.a(getApplicationContext(), "temp", MainApp.instance.getCurrentUser().getProfile().getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		  
		}else if (v == freeChipsVideoButton) {
			if(AppConstants.videoProvider.equals("tapjoy")){
				// Disabled to block repeat requests; both full-screen ad callbacks re-enable it.
				freeChipsVideoButton.setEnabled(false);
			TapjoyConnect tapVideoInstance = TapjoyConnect.getTapjoyConnectInstance();
			try{
			tapVideoInstance.setUserID(MainApp.instance.getCurrentUser().getProfile().getId());
			
			showWaitDialog("Please wait...", "Retrieving video offer...",false,false);
			// Results arrive at tapjoyFullScreenListener, a VideoCallback built with this
			// activity.
			tapVideoInstance.setTapjoyViewNotifier(tapjoyViewListener);
		    tapVideoInstance.getFullScreenAd(tapjoyFullScreenListener);
			}catch (Exception e) {
				 e.printStackTrace();
			}
			}else if(AppConstants.videoProvider.equals("supersonic")){
				showWaitDialog("Please wait...", "Retrieving video offers...", false,false);
				supersonicManager = com.d.a.a.h.a();
				try {
					// Results for this request go to supersonicListener, a SupersonicAdListener
					// built with this activity.
					supersonicManager.a(getApplicationContext(), "temp", MainApp.instance.getCurrentUser().getProfile().getId(),supersonicListener, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		// pos indexes products directly, which holds because the adapter was built from the same
		// array.
		selectedProductDetails = products[pos].details;
		selectedProductId = products[pos].id;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	
	protected void showPurchasingDialog(String productName) {
		Dialog dialog = new Dialog(this);
		dialog.getWindow().getAttributes().windowAnimations = R.style.FadeInFadeOut;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.purchasing_prod_view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(true);
		((TextView)dialog.findViewById(R.id.product_name)).setText(productName);
		Button cancelBtn = (Button)dialog.findViewById(R.id.cancel_btn);
		Button buyBtn = (Button)dialog.findViewById(R.id.buy_btn);
		// Follows the campaign flag read in setupViews, so the dialog can appear with buying
		// disabled.
		buyBtn.setEnabled(buyEnabled);
		cancelBtn.setOnClickListener(new PurchaseCancelListener(this,dialog));
		// Both listeners receive this activity and the dialog they belong to.
		buyBtn.setOnClickListener(new PurchaseBuyListener(this, dialog));
		dialog.show();
	}

	private int getChipsDrawable(int position){
		return R.drawable.chips_5;
	}
	
	/** This hook is called when the options menu is created. No items are added. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/** This hook is called whenever an item in the menu is selected. See onCreateOptionsMenu(Menu) and onPrepareOptionsMenu(Menu) for help with filling the menu items. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
	    }
	    return true;// always true
	}

	public void refreshProductList(){
		// Redraws the grid after entries of products change in place; the array itself is not
		// replaced.
		productAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void getFullScreenAdResponse() {
		 com.alnolia.util.Logger.debug("tapjoy", "getFullScreenAdResponse");
		 enableButtonOnUiThread(freeChipsVideoButton);
		 hideWaitDialog();
		 TapjoyConnect offersInstance = TapjoyConnect.getTapjoyConnectInstance();
		 offersInstance.showFullScreenAd();
	}

	@Override
	public void getFullScreenAdResponseFailed(int errorCode) {//todo check for other type of errors
		com.alnolia.util.Logger.debug("tapjoy", "getFullScreenAdResponseFailed==>error==>"+errorCode);
		hideWaitDialog();
		enableButtonOnUiThread(freeChipsVideoButton);
	}
	
	private void enableButtonOnUiThread(Button btn){
		// Posting keeps the view change on the UI thread whichever thread calls this.
		runOnUiThread(new EnableButtonTask(this, btn));
	}

	final void hideWaitDialog() {
		runOnUiThread(new HideWaitTask(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CampaignData gets the first chance at each result; when it reports the result handled,
		// the superclass never sees it.
		if (CampaignData.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		
		super.onActivityResult(requestCode, resultCode, data);

	}
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Asks the Pokkt manager for pending coins on every resume; any exception is
			// swallowed, so a failure here leaves the screen unaffected.
			PokktHelper.getManager(this).getPendingCoins(this);
		}catch (Exception e) {
			// ignored
		}
	}
}
