/*
 * Walks GuestLoginActivity from stored preferences to its result. The main path loads a saved name
 * and avatar file, swaps in a built-in avatar, picks a gallery image through the source dialog and
 * runs it through CropImage. On login it expects the activity to finish with the new name and the
 * saved picture's file name. The second test blocks the save by creating a directory at the file's
 * path, and expects an error toast and no photo in the result.
 */
package com.alnolia.rummy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.alnolia.rummy.R;
import com.alnolia.rummy.UserSession;
import com.alnolia.rummy.cropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginActivityTest {

    /**
     * Stores a name and an avatar file name, then builds the activity through resume so the stored
     * values are already shown; a null avatar path is stored as null.
     */
    private static GuestLoginActivity start(String storedAvatar) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(UserSession.PREFS, Context.MODE_PRIVATE).edit()
                .putString("user_name", "Asha").putString("avatar_path", storedAvatar).commit();
        return Robolectric.buildActivity(GuestLoginActivity.class, new Intent(app, GuestLoginActivity.class))
                .setup().get();
    }

    private static Bitmap shownPicture(Activity activity) {
        // Reads the bitmap currently shown in the chosen-picture view, which must hold a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgChosenPic)).getDrawable()).getBitmap();
    }

    @Test
    public void chosenPictureFromGalleryIsCroppedAndReturnedWithTheName() throws Exception {
        Bitmap stored = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        stored.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png"));
        // The avatar is written to the app's files directory under the name stored in preferences,
        // which is where the activity looks for it.
        stored.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        GuestLoginActivity activity = start("me.png");
        assertEquals("Asha", ((EditText) activity.findViewById(R.id.txtName)).getText().toString());
        // A red pixel at the center shows that the stored file was loaded rather than a default
        // picture.
        assertEquals(Color.RED, shownPicture(activity).getPixel(5, 5));

        activity.findViewById(R.id.guest_avatar_3).performClick();
        // Tapping a built-in avatar puts that same drawable into the chosen-picture view.
        assertEquals(((ImageView) activity.findViewById(R.id.guest_avatar_3)).getDrawable(),
                ((ImageView) activity.findViewById(R.id.imgChosenPic)).getDrawable());

        activity.findViewById(R.id.btn_choose_picture).performClick();
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the source dialog is the gallery, which starts an ACTION_PICK intent.
        shadowOf(sources).clickOnItem(0);
        ShadowActivity screen = shadowOf(activity);
        Intent gallery = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // A 200 by 100 blue image, whose size differs from the crop output.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File picked = new File(activity.getCacheDir(), "picked.png");
        out = new FileOutputStream(picked);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // receiveResult delivers the picked file's URI to the activity as if the gallery had
        // answered.
        screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent cropIntent = screen.getNextStartedActivity();
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        // The crop intent runs in its own activity, and the result set by its save button is fed
        // back to the login screen.
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_save).performClick();
        screen.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The cropped avatar comes back 96 pixels wide.
        assertEquals(96, shownPicture(activity).getWidth());
        assertTrue(Color.blue(shownPicture(activity).getPixel(48, 48)) > 240); // kept as JPEG

        ((EditText) activity.findViewById(R.id.txtName)).setText("Ravi");
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        assertEquals("Ravi", screen.getResultIntent().getStringExtra("name"));
        // The photo extra carries only the file name; the file itself sits in the files directory
        // and must decode as an image.
        assertEquals("tempFile.png", screen.getResultIntent().getStringExtra("photo"));
        assertNotNull(android.graphics.BitmapFactory.decodeFile(
                new File(activity.getFilesDir(), "tempFile.png").getPath()));
    }

    @Test
    public void failedSaveShowsTheError() {
        GuestLoginActivity activity = start(null);
        // A directory at the path tempFile.png makes writing the image there fail.
        new File(activity.getFilesDir(), "tempFile.png").mkdirs();
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("There was an error in saving the image", ShadowToast.getTextOfLatestToast());
        // When the save fails, the result carries no photo extra.
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("photo"));
    }
}
