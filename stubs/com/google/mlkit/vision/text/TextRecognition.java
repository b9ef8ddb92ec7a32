/* Stand-in for ML Kit text recognition (not served): compile-level for now; the issue on AppActivity's Google-service jobs makes it read text through Tesseract. */
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public class TextRecognition {
    public static TextRecognizer getClient(TextRecognizerOptions options) {
        throw new UnsupportedOperationException("not yet");
    }
}
