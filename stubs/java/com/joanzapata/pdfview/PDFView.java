/*
 * Stand-in for Joan Zapata's android-pdfview PDFView: shows one page of a PDF file at a time,
 * rendered with android.graphics.pdf.PdfRenderer to fit the view and centred on a grey ground.
 * When swiping is on, a fling to the left (or up, in vertical mode) shows the next page and the
 * other way the previous one. a(File) starts the Configurator chain that ends with load(); a file
 * that cannot be opened as a PDF, or a renderer that cannot open it at all (as on a host without
 * the native renderer, where it throws an Error), is logged and nothing is shown. The library shows its minimap
 * only while zoomed in; this view does not zoom, so it has none.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    private static final String TAG = "PDFView";

    private PdfRenderer renderer;
    private int pageCount;
    private int currentPage;
    private Bitmap pageBitmap;
    private boolean swipeEnabled = true;
    private boolean swipeVertical;
    private com.joanzapata.pdfview.a.a onDrawListener;
    private com.joanzapata.pdfview.a.c onPageChangeListener;
    private final GestureDetector gestureDetector;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float along = swipeVertical ? velocityY : velocityX;
                float across = swipeVertical ? velocityX : velocityY;
                if (Math.abs(along) <= Math.abs(across)) {
                    return false;
                }
                showPage(along < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    /** fromFile */
    public Configurator a(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 1;
        private com.joanzapata.pdfview.a.a onDrawListener;
        private com.joanzapata.pdfview.a.b onLoadCompleteListener;
        private com.joanzapata.pdfview.a.c onPageChangeListener;
        private boolean enableSwipe = true;
        private boolean swipeVertical;

        private Configurator(File file) {
            this.file = file;
        }

        /** defaultPage, from 1 */
        public Configurator a(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** onPageChange */
        public Configurator a(com.joanzapata.pdfview.a.c listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        /** onLoad */
        public Configurator a(com.joanzapata.pdfview.a.b listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        /** onDraw */
        public Configurator a(com.joanzapata.pdfview.a.a listener) {
            this.onDrawListener = listener;
            return this;
        }

        /** showMinimap: the minimap belongs to zooming, which this view does not do. */
        public Configurator c(boolean showMinimap) {
            return this;
        }

        /** enableSwipe */
        public Configurator b(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /** swipeVertical */
        public Configurator a(boolean swipeVertical) {
            this.swipeVertical = swipeVertical;
            return this;
        }

        /** load: opens the file and shows the default page. */
        public void a() {
            PDFView.this.onDrawListener = onDrawListener;
            PDFView.this.onPageChangeListener = onPageChangeListener;
            PDFView.this.swipeEnabled = enableSwipe;
            PDFView.this.swipeVertical = swipeVertical;
            load(file, defaultPage, onLoadCompleteListener);
        }
    }

    private void load(File file, int defaultPage, com.joanzapata.pdfview.a.b onLoadCompleteListener) {
        recycle();
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (Throwable e) {
            Log.e(TAG, "cannot open " + file, e);
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
            return;
        }
        pageCount = renderer.getPageCount();
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.b(pageCount);
        }
        currentPage = -1;
        showPage(defaultPage - 1);
    }

    private void showPage(int page) {
        if (renderer == null || pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(pageCount - 1, page));
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        renderPage();
        if (onPageChangeListener != null) {
            onPageChangeListener.a(currentPage + 1, pageCount);
        }
    }

    /** Renders the current page at the largest size that fits the view. */
    private void renderPage() {
        if (renderer == null || currentPage < 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        PdfRenderer.Page page = renderer.openPage(currentPage);
        try {
            float scale = Math.min(getWidth() / (float) page.getWidth(), getHeight() / (float) page.getHeight());
            int width = Math.max(1, Math.round(page.getWidth() * scale));
            int height = Math.max(1, Math.round(page.getHeight() * scale));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            if (pageBitmap != null) {
                pageBitmap.recycle();
            }
            pageBitmap = bitmap;
        } finally {
            page.close();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderPage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (pageBitmap == null) {
            return;
        }
        float left = (getWidth() - pageBitmap.getWidth()) / 2f;
        float top = (getHeight() - pageBitmap.getHeight()) / 2f;
        canvas.drawBitmap(pageBitmap, left, top, null);
        if (onDrawListener != null) {
            canvas.save();
            canvas.translate(left, top);
            onDrawListener.a(canvas, pageBitmap.getWidth(), pageBitmap.getHeight(), currentPage);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || renderer == null) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    /** Closes the open document and frees the page image. */
    private void recycle() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        pageCount = 0;
        currentPage = -1;
    }
}
