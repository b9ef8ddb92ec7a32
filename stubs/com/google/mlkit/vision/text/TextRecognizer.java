/* Stand-in for ML Kit text recognition (not served): compile-level for now; the issue on AppActivity's Google-service jobs makes it read text through Tesseract. */
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

public interface TextRecognizer {
    Task<Text> process(InputImage image);
}
