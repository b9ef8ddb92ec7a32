/* Stand-in for ML Kit text recognition (not served): compile-level for now; the issue on AppActivity's Google-service jobs makes it read text through Tesseract. */
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();
}
