/*
 * Fills MainApp's product list, opens AmazonInappProductsActivity and checks the grid text and
 * that buying asks the purchasing manager for the chosen product id. It also checks the toast life
 * cycle: shown while the activity runs, removed after its animation ends, and refused once the
 * activity is stopped. Products are added to the shared app instance before the activity is built,
 * so its grid sees both.
 */
package com.alnolia.rummy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.alnolia.android.billing.InAppProductInfo;
import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.R;
import com.alnolia.rummy.ToastMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AmazonInappProductsActivityTest {
    private static InAppProductInfo product(String id, String name, String description) {
        InAppProductInfo info = new InAppProductInfo();
        info.setProductId(id);
        info.setName(name);
        info.setDescription(description);
        return info;
    }

    /**
     * Reads Animation's private mListener field by reflection and calls its onAnimationEnd,
     * delivering an end event the host never sends.
     */
    private static void ended(Animation animation) throws Exception {
        Field listener = Animation.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((Animation.AnimationListener) listener.get(animation)).onAnimationEnd(animation);
    }

    @Test
    public void buyAsksAmazonForTheChosenProductAndToastsSlideInAndOut() throws Exception {
        MainApp.instance.getInAppProducts().add(product("chips.1000", "1000 chips", null));
        MainApp.instance.getInAppProducts().add(product("chips.5000", "5000 chips", "best value"));
        ActivityController<AmazonInappProductsActivity> controller = Robolectric.buildActivity(
                AmazonInappProductsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AmazonInappProductsActivity.class)).setup();
        AmazonInappProductsActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.products_grid);
        // The grid is given an exact box so that it creates its child views.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 400);
        assertEquals(2, grid.getChildCount());
        View second = grid.getChildAt(1);
        // A product with a description shows its name and description on two lines; a null
        // description shows the name alone.
        assertEquals("5000 chips\nbest value", ((TextView) second.findViewById(R.id.product_text)).getText().toString());
        assertEquals("1000 chips", ((TextView) grid.getChildAt(0).findViewById(R.id.product_text)).getText().toString());

        second.findViewById(R.id.product_buy).performClick();
        // The values in the request map are product ids.
        assertTrue(PurchasingManager.getPurchaseRequests().containsValue("chips.5000"));

        ToastMessage toast = new ToastMessage("Purchase pending");
        // showToast returns true when it adds the toast view to the running activity.
        assertTrue(activity.showToast(toast));
        View shown = activity.findViewById(R.id.toast_notification);
        assertEquals("Purchase pending", ((TextView) shown.findViewById(R.id.txt_toast_message)).getText().toString());

        // the host doesn't run the children's layout animation, so its end is told to its listener as Android would
        ended(((android.view.ViewGroup) shown).getLayoutAnimation().getAnimation());
        // Four seconds of main-looper time cover the toast's display period and exit, after which
        // the view must be gone and the toast marked dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(activity.findViewById(R.id.toast_notification));
        assertTrue(toast.isDismissed());

        // After pause and stop, showToast returns false and still marks the toast as dismissed.
        controller.pause().stop();
        ToastMessage late = new ToastMessage("Too late");
        assertEquals(false, activity.showToast(late));
        assertTrue(late.isDismissed());
    }
}
