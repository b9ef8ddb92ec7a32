/* Stand-in for ML Kit text recognition (not served): hands out a TesseractTextRecognizer. */
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public class TextRecognition {
    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return new TesseractTextRecognizer();
    }
}
