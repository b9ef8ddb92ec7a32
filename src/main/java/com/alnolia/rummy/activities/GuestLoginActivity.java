/*
 * Lets a guest choose a name and an avatar: one of ten preset images, a gallery picture or a
 * camera photo. Gallery images are copied into tempPhotoFile. The camera writes to that file's URI
 * when external storage is mounted, and otherwise to InternalStorageContentProvider's URI.
 * CropImage then crops the image to a 96 by 96 square, and the result is decoded from
 * tempPhotoFile into the preview. The request codes link each startActivityForResult call to its
 * branch in onActivityResult. The name and preview start from UserSession values, and returnResult
 * packs the chosen name and a saved bitmap into the activity result.
 */
package com.alnolia.rummy.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.R;
import com.alnolia.rummy.UserSession;
import com.alnolia.rummy.cropimage.CropImage;
import com.alnolia.rummy.cropimage.InternalStorageContentProvider;
import com.alnolia.rummy.login.LoginHelper;
import com.alnolia.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GuestLoginActivity extends BaseActivity {
	/**
	 * Hand-off file shared by the gallery copy, camera capture and crop steps, which all read and
	 * write this one path.
	 */
	private File tempPhotoFile;
	LoginHelper loginHelper;
	ImageView chosenPicView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and the no-title feature have to be set before setContentView below.
		final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().addFlags(flag);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		setContentView(R.layout.guest_login_view);
		chosenPicView = (ImageView) findViewById(R.id.imgChosenPic);
		bindViews();

		// Storage state is checked once here: external storage when mounted, otherwise the app's
		// private files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {
			tempPhotoFile = new File(this.getFilesDir(), "temp_photo.jpg");
		}

	}

	/**
	 * Shows the helper's login options only from API 14 (Ice Cream Sandwich) on, and routes its
	 * login and error callbacks to guest listeners.
	 */
	void initLoginHelper() {
		loginHelper = new LoginHelper(this);
		boolean twitterAvailable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
		if (twitterAvailable) {
			loginHelper.setVisibility(View.VISIBLE);
		} else {
			loginHelper.setVisibility(View.GONE);
		}
		loginHelper.setOnLoginListener(new GuestLoginListener(this));
		loginHelper.setOnErrorListener(new GuestLoginErrorListener(this));
	}

	/**
	 * Each avatar image and button gets a listener only if the layout contains its id, so a layout
	 * without some of them still works. The preview shows the saved session avatar if it loads,
	 * otherwise the first preset avatar's drawable, or nothing when that view is absent.
	 */
	void bindViews() {
		final EditText txtName = (EditText) findViewById(R.id.txtName);
		final ImageView mChoosenPicture = (ImageView) findViewById(R.id.guest_avatar_1);
		if (mChoosenPicture != null) {
			mChoosenPicture.setOnClickListener(new GuestAvatar1ClickListener(this,
					mChoosenPicture));
		}
		final ImageView mChoosenPicture2 = (ImageView) findViewById(R.id.guest_avatar_2);
		if (mChoosenPicture2 != null) {
			mChoosenPicture2.setOnClickListener(new GuestAvatar2ClickListener(this,
					mChoosenPicture2));
		}
		final ImageView mChoosenPicture3 = (ImageView) findViewById(R.id.guest_avatar_3);
		if (mChoosenPicture3 != null) {
			mChoosenPicture3.setOnClickListener(new GuestAvatar3ClickListener(this,
					mChoosenPicture3));
		}
		final ImageView mChoosenPicture4 = (ImageView) findViewById(R.id.guest_avatar_4);
		if (mChoosenPicture4 != null) {
			mChoosenPicture4.setOnClickListener(new GuestAvatar4ClickListener(this,
					mChoosenPicture4));
		}
		final ImageView mChoosenPicture5 = (ImageView) findViewById(R.id.guest_avatar_5);
		if (mChoosenPicture5 != null) {
			mChoosenPicture5.setOnClickListener(new GuestAvatar5ClickListener(this,
					mChoosenPicture5));
		}
		final ImageView mChoosenPicture6 = (ImageView) findViewById(R.id.guest_avatar_6);
		if (mChoosenPicture6 != null) {
			mChoosenPicture6.setOnClickListener(new GuestAvatar6ClickListener(this,
					mChoosenPicture6));
		}
		
		final ImageView mChoosenPicture7 = (ImageView) findViewById(R.id.guest_avatar_7);
		if (mChoosenPicture7 != null) {
			mChoosenPicture7.setOnClickListener(new GuestAvatar7ClickListener(this,
					mChoosenPicture7));
		}
		final ImageView mChoosenPicture8 = (ImageView) findViewById(R.id.guest_avatar_8);
		if (mChoosenPicture8 != null) {
			mChoosenPicture8.setOnClickListener(new GuestAvatar8ClickListener(this,
					mChoosenPicture8));
		}
		final ImageView mChoosenPicture9 = (ImageView) findViewById(R.id.guest_avatar_9);
		if (mChoosenPicture9 != null) {
			mChoosenPicture9.setOnClickListener(new GuestAvatar9ClickListener(this,
					mChoosenPicture9));
		}
		final ImageView mChoosenPicture10 = (ImageView) findViewById(R.id.guest_avatar_10);
		if (mChoosenPicture10 != null) {
			mChoosenPicture10.setOnClickListener(new GuestAvatar10ClickListener(this,
					mChoosenPicture10));
		}
		final Button btnPickPicture = (Button) findViewById(R.id.btn_choose_picture);
		if (btnPickPicture != null) {
			btnPickPicture.setOnClickListener(new ChoosePictureClickListener(this));
		}

		Button btnSave = (Button) findViewById(R.id.btn_login);
		if (btnSave != null) {
			btnSave.setOnClickListener(new GuestLoginButtonListener(this, txtName));
		}
		if (chosenPicView != null) {
			Bitmap b = ImageUtils.loadBitmap(this, UserSession.getInstance()
					.getAvatarPath());
			if (b == null) {
				chosenPicView
						.setImageDrawable(mChoosenPicture == null ? null
								: mChoosenPicture.getDrawable());
			} else {
				chosenPicView.setImageBitmap(b);
			}
		}
		if (txtName != null) {
			txtName.setText(UserSession.getInstance().getUserName());
		}

	}

	/**
	 * Request codes that link each startActivityForResult call to its branch in onActivityResult.
	 */
	private static final int PICK_FROM_GALLERY = 0x1;
	private static final int TAKE_PICTURE = 0x2;
	private static final int CROP_FROM_CAMERA = 0x3;

	void pickImageFromGallery() {
		try {
			Intent pickPictureIntent = new Intent(Intent.ACTION_PICK);
			pickPictureIntent.setType("image/*");
			startActivityForResult(pickPictureIntent, PICK_FROM_GALLERY);
		} catch (Exception e) {
			Log.d("GuestLoginActivity", "cannot take picture", e);
		}
	}

	void captureImageFromCamera() {
		Intent takeNewPictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// The output target depends on the storage state at the moment of capture:
			// tempPhotoFile's URI when external storage is mounted, the content provider URI
			// otherwise.
			takeNewPictureIntent
					.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Environment.MEDIA_MOUNTED.equals(Environment
									.getExternalStorageState()) ? Uri
									.fromFile(tempPhotoFile)
									: InternalStorageContentProvider.CONTENT_URI);
			takeNewPictureIntent.putExtra("return-data", true);
			startActivityForResult(takeNewPictureIntent,
					TAKE_PICTURE);
		} catch (Exception e) {
			Log.d("GuestLoginActivity", "cannot take picture", e);
		}
	}

	/**
	 * The name is always added and the result is always RESULT_OK. "photo" is added only when
	 * saving "tempFile.png" succeeds; otherwise an error is shown instead. The activity is not
	 * finished here.
	 */
	public void returnResult(String userName, Bitmap bitmap){
		Intent intent = new Intent();
		intent.putExtra("name", userName);
		if(ImageUtils.saveBitmap("tempFile.png", bitmap)){
			intent.putExtra("photo", "tempFile.png");
		}else{
			MainApp.instance.showError("There was an error in saving the image");
		}
		this.setResult(Activity.RESULT_OK, intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK fall through without any branch and without calling super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_GALLERY:
				// An image was chosen from the gallery; copy it to the temp file before cropping
				try {
					// Try-with-resources closes both streams before cropping starts, so the file
					// is complete when CropImage opens it.
					try (InputStream stream = getContentResolver().openInputStream(
							data.getData());
							FileOutputStream out = new FileOutputStream(tempPhotoFile)) {
						copyStream(stream, out);
					}
					startCropActivity();
				} catch (Exception e) {
					Log.e("GuestLoginActivity", "Error while creating temp file", e);
				}
				break;
			// Nothing is read from the result here; cropping works from tempPhotoFile.
			case TAKE_PICTURE:
				// Picture was taken
				startCropActivity();
				break;
			case CROP_FROM_CAMERA:
				// The crop result is checked only for an "image-path" extra; the image itself is
				// decoded from tempPhotoFile. Without that extra the method returns without
				// calling super.
				if (data.getStringExtra("image-path") != null) {
					Bitmap b = BitmapFactory.decodeFile(tempPhotoFile
							.getPath());
					b.getHeight();
					b.getWidth();

					chosenPicView.setImageBitmap(b);
				} else {
					return;
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Requests a scaled 1:1 crop of tempPhotoFile with a 96 by 96 output. The answer comes back
	 * under CROP_FROM_CAMERA for both the gallery and the camera path.
	 */
	private void startCropActivity() {
		Intent croppingIntent = new Intent(GuestLoginActivity.this,
				CropImage.class);
		croppingIntent.putExtra("image-path", tempPhotoFile.getPath());
		croppingIntent.putExtra("scale", true);
		croppingIntent.putExtra("aspectX", 1);
		croppingIntent.putExtra("aspectY", 1);
		croppingIntent.putExtra("outputX", 96);
		croppingIntent.putExtra("outputY", 96);
		startActivityForResult(croppingIntent, CROP_FROM_CAMERA);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read, so a
	 * final partial chunk of 300 bytes writes 300. Neither stream is closed here.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
}
