// Stand-in for PDFView of android-pdf-viewer (com.github.barteksc.pdfviewer): the library renders
// with pdfium, native Android code that cannot load outside an Android device. Written from the
// app's calls only (the view in activity_preview_document.xml, fromFile(file).load(), and the page
// count a viewer reports): load() opens the file with PdfBox-Android and keeps its page count; it
// draws no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import java.io.File;
import java.io.IOException;

public class PDFView extends RelativeLayout {

    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    /** The number of pages of the last loaded file; 0 before a load or when it failed. */
    public int getPageCount() {
        return pageCount;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Unlike the library's load(), which decodes and renders pages through pdfium on a
         * background task, this opens the file on the calling thread and only reads its page
         * count.
         */
        public void load() {
            pageCount = 0;
            PDFBoxResourceLoader.init(getContext());
            try (PDDocument document = PDDocument.load(file)) {
                pageCount = document.getNumberOfPages();
            } catch (IOException e) {
                Log.e("PDFView", "cannot open " + file, e);
            }
        }
    }
}
