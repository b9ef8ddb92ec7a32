/*
 * Full-screen landscape store screen. It lists the in-app products held by MainApp in a grid and
 * can start an Amazon purchase for the selected product id or open Tapjoy offers. Products are
 * read once in onCreate and turned into ProductItem rows for the adapter, and other code can
 * redraw the grid through the static instance. It also overlays slide-in toast views. Toasts are
 * added only while the activity is started, and a toast that is still showing is dismissed on
 * pause.
 */
package com.alnolia.rummy.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.alnolia.android.billing.InAppProductInfo;
import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.R;
import com.alnolia.rummy.ToastMessage;
import com.alnolia.util.Logger;
import com.tapjoy.TapjoyConnect;

import java.util.Vector;

public class AmazonInappProductsActivity extends Activity
		implements
			View.OnClickListener,
			AdapterView.OnItemSelectedListener {

	protected Handler uiHandler;

	private GridView productsGrid;
	private TextView logView;
	private Button buyButton, freeChipsButton;

	private Vector products;
	private ProductAdapter productsAdapter;
	private ProductItem[] productItems;

	String selectedProductId;
	/**
	 * Set in onCreate and cleared in onPause only when the activity is finishing, so getInstance
	 * returns null before creation and after that point.
	 */
	private static AmazonInappProductsActivity instance;

	public static AmazonInappProductsActivity getInstance(){
		return instance;
	}
	/**
	 * Only redraws the existing productItems array. Its size is fixed in onCreate, so products
	 * added to MainApp later do not appear.
	 */
	public void refreshProducts(){
		productsAdapter.notifyDataSetChanged();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new Handler();
		instance=this;
		// The window flags and the no-title feature must be applied before setContentView, which
		// comes further down.
		final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().addFlags(flag);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sensor landscape needs API 9 (Gingerbread), hence the version check.
		if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		setTitle("Product purchase: ");
		setContentView(R.layout.purchase_view);
		products = MainApp.instance.getInAppProducts();
		// The array must be sized before populateProducts fills it and before setupViews hands it
		// to the adapter, so these three steps keep this order.
		productItems = new ProductItem[products.size()];
		populateProducts();
		setupViews();
	}
	
	@Override
	public void onPause(){
		// The static reference is dropped only when leaving for good, so a temporary pause keeps
		// getInstance working.
		if(isFinishing()){
			instance=null;
		}
		// A toast added by showToast carries its ToastMessage as the view tag. On pause that
		// message is dismissed and a ToastView runnable is posted for the view.
		LinearLayout toast = (LinearLayout) this
				.findViewById(R.id.toast_notification);
		if (toast != null) {
			Object tag = toast.getTag();
			if (tag != null && tag instanceof ToastMessage) {
				ToastMessage message = (ToastMessage) tag;
				message.dismiss();
				this.post(new ToastView(this, toast));
			}
		}
		super.onPause();
	}
	/**
	 * True between onStart and onStop. showToast checks it to refuse toasts while the activity is
	 * not visible.
	 */
	private boolean started;

	public void onStart() {
		started = true;
		super.onStart();
	}

	public void onStop() {
		started = false;
		super.onStop();
	}

	public boolean isStarted() {
		return started;
	}
	/**
	 * Each label is the product name, plus a newline and the description only when the description
	 * has non-blank text. For example, name "Chips" with description " " gives just "Chips". Every
	 * item starts as UNMANAGED.
	 */
	private void populateProducts() {
		String descriptionLine;
		for (int i=0;i<products.size();i++) {
			InAppProductInfo product=(InAppProductInfo) products.get(i);
			descriptionLine ="";
			String desc=product.getDescription();
			if(desc!=null &&desc.trim().length()>0){
				descriptionLine+="\n"+desc;
			}
			productItems[i] = new ProductItem(product.getProductId(), product.getName()+ descriptionLine, ProductStatus.UNMANAGED);
		}
	}

	/**
	 * The log view and both buttons are wired up but left hidden or gone, so the grid is the only
	 * visible control after setup.
	 */
	private void setupViews() {
		this.logView = ((TextView) findViewById(R.id.log));

		buyButton = ((Button) findViewById(R.id.buy_button));
		buyButton.setEnabled(false);
		buyButton.setOnClickListener(this);
		freeChipsButton = ((Button) findViewById(R.id.btn_free_chips));
		freeChipsButton.setVisibility(View.GONE);
		freeChipsButton.setOnClickListener(this);

		productsGrid = (GridView) findViewById(R.id.products_grid);
		productsAdapter = new ProductAdapter(this, this,
				productItems);
		productsGrid.setAdapter(productsAdapter);
		productsGrid.setOnItemSelectedListener(this);

		logView.setVisibility(View.INVISIBLE);
		buyButton.setVisibility(View.GONE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// This is the id the buy button purchases. It stays null until the grid reports a
		// selection.
		selectedProductId = productItems[position].productId;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		if (v == freeChipsButton) {
			// Offers are tagged with the current user's profile id. Nothing happens when Tapjoy
			// has no instance.
			TapjoyConnect tapjoyConnectInstance = TapjoyConnect
					.getTapjoyConnectInstance();
			if (tapjoyConnectInstance != null) {
				tapjoyConnectInstance.setUserID(MainApp.instance
						.getCurrentUser().getProfile().getId());
				tapjoyConnectInstance.showOffers();
			}
		} else if (v == buyButton) {
			Logger.debug("AmazonPurchasing Activity",
					String.format("Purchasing %s", selectedProductId));
			// Only starts the purchase request; no purchase result is handled in this class.
			PurchasingManager.initiatePurchaseRequest(selectedProductId);
		}
	}
	public void post(Runnable r) {
		uiHandler.post(r);
	}
	/**
	 * Returns true after the toast view is inflated and overlaid at the top center. Otherwise, for
	 * example when called after onStop or while finishing, it dismisses the toast and returns
	 * false.
	 */
	public boolean showToast(final ToastMessage toast) {
		boolean ret;
		if (!this.isFinishing() && this.isStarted()) {
			final LayoutInflater inflater =
			(LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			View toastView = inflater.inflate(R.layout.toast_notification,
					null);
			TextView txt = (TextView) toastView
					.findViewById(R.id.txt_toast_message);
			if (txt != null) {
				txt.setText(toast.getText());
			}
			// The tag is what lets onPause find and dismiss this toast later.
			toastView.setTag(toast);
			applyLayoutAnimation(toastView);

			this.addContentView(toastView,
					new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
									| Gravity.TOP));
			ret = true;
		} else {
			toast.dismiss();
			ret = false;
		}
		return ret;
	}
	/**
	 * Each child slides down from one own-height above its place over 750 ms. Each child starts
	 * 0.25 of the duration (about 187 ms) after the previous one. Views that are not groups get no
	 * animation.
	 */
	protected void applyLayoutAnimation(View view) {
		if (view == null) {
			throw new NullPointerException("view to be animated cannot be null");
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			TranslateAnimation a = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			a.setDuration(750);
			a.setAnimationListener(new ToastShowAnimationListener(this, view));

			LayoutAnimationController controller = new LayoutAnimationController(
					a, .25f);
			vg.setLayoutAnimation(controller);
		}
	}

	/**
	 * Slides the view up by its own height over 750 ms, with ToastHideAnimationListener receiving
	 * the animation callbacks. Views that are not groups are left as they are.
	 */
	protected void animateOut(View view) {
		if (view == null) {
			throw new NullPointerException("view to be animated cannot be null");
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			TranslateAnimation a = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			a.setDuration(750);
			a.setAnimationListener(new ToastHideAnimationListener(this, view));

			vg.startAnimation(a);
		}
	}

	/**
	 * A view that already has no parent is left alone, so calling this twice does nothing the
	 * second time.
	 */
	protected void removeFromParent(View view) {
		if (view == null) {
			throw new NullPointerException("View to be removed cannot be null");
		}
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			vg.removeView(view);
		}
	}


}
