/*
 * Stand-in for ML Kit's text recognizer (not served): it hands the bitmap to Tesseract through
 * tess4j (Debian's tesseract-ocr with its English data; TESSDATA_PREFIX names another data folder)
 * on a background thread, and answers a Task<Text> whose blocks, lines and elements are
 * Tesseract's blocks, lines and words.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel;
import net.sourceforge.tess4j.ITessAPI.TessPageSegMode;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class TesseractTextRecognizer implements TextRecognizer {
    private static final String DEBIAN_TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";
    private static final Executor worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "text-recognition");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public Task<Text> process(InputImage image) {
        final BufferedImage page = toPage(image.getBitmapInternal());
        return Tasks.call(worker, () -> read(page));
    }

    /** The bitmap's pixels laid on white, as Tesseract takes them. */
    private static BufferedImage toPage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage argb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        argb.setRGB(0, 0, width, height, pixels, 0, width);
        BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = page.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(argb, 0, 0, null);
        graphics.dispose();
        return page;
    }

    private static Text read(BufferedImage page) {
        Tesseract tesseract = new Tesseract();
        String dataPath = System.getenv("TESSDATA_PREFIX");
        tesseract.setDatapath(dataPath != null ? dataPath : DEBIAN_TESSDATA);
        // Only English data is loaded, whereas ML Kit's Latin recognizer reads text in many
        // Latin-script languages.
        tesseract.setLanguage("eng");
        tesseract.setPageSegMode(TessPageSegMode.PSM_AUTO); // lays the page out in blocks, as ML Kit does
        List<BufferedImage> pages = Collections.singletonList(page);
        List<Word> blockWords = found(tesseract.getWords(pages, TessPageIteratorLevel.RIL_BLOCK));
        List<Word> lineWords = found(tesseract.getWords(pages, TessPageIteratorLevel.RIL_TEXTLINE));
        List<Word> words = found(tesseract.getWords(pages, TessPageIteratorLevel.RIL_WORD));

        List<Text.TextBlock> blocks = new ArrayList<>();
        List<String> blockTexts = new ArrayList<>();
        // Each level comes from its own Tesseract pass and is matched to its parent by box centre,
        // the first box holding it winning, so a line outside every block or a word outside every
        // line is lost; ML Kit always nests each line in a block and each element in a line.
        for (Word block : blockWords) {
            List<Text.Line> lines = new ArrayList<>();
            List<String> lineTexts = new ArrayList<>();
            for (Word line : within(lineWords, block.getBoundingBox())) {
                List<Text.Element> elements = new ArrayList<>();
                for (Word word : within(words, line.getBoundingBox())) {
                    elements.add(new Text.Element(word.getText()));
                }
                lines.add(new Text.Line(line.getText(), elements));
                lineTexts.add(line.getText());
            }
            String text = String.join("\n", lineTexts);
            blocks.add(new Text.TextBlock(text, lines));
            blockTexts.add(text);
        }
        return new Text(String.join("\n", blockTexts), blocks);
    }

    /** The pieces that hold text, their text trimmed. */
    private static List<Word> found(List<Word> pieces) {
        List<Word> found = new ArrayList<>();
        for (Word piece : pieces) {
            String text = piece.getText().trim();
            if (!text.isEmpty()) {
                found.add(new Word(text, piece.getConfidence(), piece.getBoundingBox()));
            }
        }
        return found;
    }

    /** The pieces whose centre lies in the given box, taken out of the list. */
    private static List<Word> within(List<Word> pieces, Rectangle box) {
        List<Word> inside = new ArrayList<>();
        for (Word piece : new ArrayList<>(pieces)) {
            Rectangle r = piece.getBoundingBox();
            if (box.contains(r.getCenterX(), r.getCenterY())) {
                inside.add(piece);
                pieces.remove(piece);
            }
        }
        return inside;
    }
}
