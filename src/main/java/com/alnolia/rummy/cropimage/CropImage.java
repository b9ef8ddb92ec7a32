/*
 * The crop box is the largest region of the asked aspect ratio that fits the source. It keeps the
 * full width when that fits and otherwise the full height. The crop is held in memory until Save
 * compresses it over the source file.
 */
package com.alnolia.rummy.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alnolia.rummy.R;

import java.io.FileOutputStream;

/*
 * Shows the picture cut to the asked aspect ratio around its centre. Save scales the cut to
 * outputX x outputY, writes it back over image-path and returns that path; Cancel or Back
 * returns RESULT_CANCELED.
 */
public class CropImage extends Activity {
    public static final String IMAGE_PATH = "image-path";

    private String imagePath;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(IMAGE_PATH);
        // A missing path or a file that cannot be decoded ends the screen at once as canceled.
        Bitmap source = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Without aspect extras the source's own size is used, so the whole picture is kept. The
        // max with 1 prevents division by zero.
        int aspectX = Math.max(1, intent.getIntExtra("aspectX", source.getWidth()));
        int aspectY = Math.max(1, intent.getIntExtra("aspectY", source.getHeight()));
        int width = source.getWidth();
        // For example, an 800x600 source at aspect 1:1 gives height 800, which is over 600. The
        // region becomes 600x600, taken from x offset 200 and y offset 0. Integer division rounds
        // the sizes down.
        int height = width * aspectY / aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        // Scaling happens only when both output sizes are positive and "scale" is not false;
        // otherwise the crop keeps its own size.
        if (outputX > 0 && outputY > 0 && intent.getBooleanExtra("scale", true)) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);

        findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.crop_discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void save() {
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            // A .png path is written as PNG, and any other extension as JPEG at quality 90. PNG is
            // lossless, so it ignores the quality value.
            Bitmap.CompressFormat format = imagePath.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            cropped.compress(format, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, imagePath));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
