/*
 * Drives BillingActivity under Robolectric, with a signed-in user stored in shared preferences and
 * the products passed in the start intent. One test follows the path where billing reports itself
 * unsupported: a refusal dialog, its help link, the product grid, the purchase dialog, and a buy
 * click that must send no purchase message to the game server. The other tests check that an empty
 * product list finishes the activity, and that the free-chips buttons open whichever offer or
 * video provider AppConstants names, for the stored user.
 */
package com.alnolia.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alnolia.rummy.AppConstants;
import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.R;
import com.alnolia.rummy.UserSession;
import com.alnolia.server.GameServer;
import com.app.pokktsdk.PokktManager;
import com.d.a.a.h;
import com.tapjoy.TapjoyConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
    @Before
    public void signIn() {
        // commit() writes synchronously, so the user id is stored before any activity reads it;
        // the offer tests expect this id.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserSession.PREFS, Context.MODE_PRIVATE).edit()
                .putString("user_id", "u42").commit();
    }

    /**
     * Builds one product per name, with id "chips.<name>" and display name "<name> chips"; calling
     * it with no names gives an empty list.
     */
    private static ActivityController<BillingActivity> open(String... names) {
        ArrayList<InAppProductInfo> products = new ArrayList<InAppProductInfo>();
        for (String name : names) {
            InAppProductInfo info = new InAppProductInfo();
            info.setProductId("chips." + name);
            info.setName(name + " chips");
            info.setDescription("a pack");
            products.add(info);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class)
                .putParcelableArrayListExtra("con.alnolia.rummy.inapp", products);
        return Robolectric.buildActivity(BillingActivity.class, intent).setup();
    }

    /**
     * The refusal dialog may appear only after the billing check answers, so this polls up to 100
     * times, 20 ms apart, idling the main looper between tries. It returns null if no dialog
     * appeared.
     */
    private static AlertDialog awaitRefusal() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void purchaseIsNotGrantedWhileBillingAnswersUnpaid() throws Exception {
        // Fixes the default locale, because the help address checked below carries a language tag.
        Locale.setDefault(Locale.US);
        ActivityController<BillingActivity> controller = open("1000", "5000");
        BillingActivity activity = controller.get();
        AlertDialog refusal = awaitRefusal();
        assertEquals(activity.getString(R.string.billing_not_supported_message),
                shadowOf(refusal).getMessage().toString());
        // The negative button opens the help page in a new activity, which is read back from the
        // activity's started intents.
        refusal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://support.google.com/googleplay/?hl=en-us", help.getDataString());

        GridView grid = activity.findViewById(R.id.products_grid);
        // GridView creates its child views only when it is measured and laid out, so it is given
        // an exact 800 by 400 box before its children are counted.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 400);
        assertEquals(2, grid.getChildCount());
        // The second cell holds the "5000" product, and its buy button opens the purchase dialog
        // for that product.
        grid.getChildAt(1).findViewById(R.id.product_buy).performClick();
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertEquals("5000 chips", ((TextView) purchase.findViewById(R.id.product_name)).getText().toString());
        Button buy = purchase.findViewById(R.id.buy_btn);
        // The buy button stays disabled while billing is unsupported.
        assertFalse(buy.isEnabled());

        // Clears the earlier refusal so that the latest alert dialog can only be one raised by the
        // next click.
        ShadowAlertDialog.reset();
        // performClick runs the click listener even on a disabled view, so this checks that the
        // handler itself answers with the not-supported alert.
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.billing_not_supported_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // No message sent to the server may begin with "purchase".
        for (GameServer.Message message : MainApp.instance.getServer().getSent()) {
            assertFalse(message.text.startsWith("purchase"));
        }
        // Saving state with the dialogs and grid in place must not throw.
        controller.saveInstanceState(new Bundle());
    }

    @Test
    public void noProductsClosesTheStore() {
        // With no products, the activity finishes during setup.
        assertTrue(open().get().isFinishing());
    }

    @Test
    public void freeChipsOpenTheProvidersForTheUser() throws Exception {
        // The provider choice is read from static fields, which are reset to null at the end of
        // the test.
        AppConstants.offerProvider = "tapjoy";
        AppConstants.videoProvider = "tapjoy";
        BillingActivity activity = open("1000").get();
        activity.findViewById(R.id.btn_free_chips).performClick();
        TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
        // The offer wall is opened for the stored user id and shown exactly once.
        assertEquals("u42", tapjoy.getUserID());
        assertEquals(1, tapjoy.getOffersShown());

        Button video = activity.findViewById(R.id.btn_free_chips_video);
        video.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper runs, the video button stays enabled and the last dialog is no
        // longer showing.
        assertTrue(video.isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AppConstants.offerProvider = "supersonic";
        activity.findViewById(R.id.btn_free_chips).performClick();
        // The second offer provider value also receives the stored user id.
        assertEquals("u42", h.a().getOfferWallUser());

        AppConstants.offerProvider = "pokkt";
        activity.findViewById(R.id.btn_free_chips).performClick();
        // The third provider value starts that provider's own activity instead.
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(PokktManager.class.getName(), wall.getComponent().getClassName());
        AppConstants.offerProvider = null;
        AppConstants.videoProvider = null;
    }
}
