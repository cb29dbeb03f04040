/*
 * Paints onto a bitmap-backed view with freehand strokes or a bucket fill, and overlays a
 * reference image on top. onDraw layers three things in order: canvasBitmap, then the stroke still
 * in progress, then referenceImage, so the outlines stay visible over the colour. Each stroke or
 * fill starts by copying the view's drawing cache into a fresh canvasBitmap, so what is committed
 * includes everything on screen at that moment. Fills run on an AsyncTask that rewrites
 * canvasBitmap in place, and the next ACTION_DOWN waits for that task to finish. Bucket touches
 * read canvasBitmap, which setImage creates.
 */
package br.com.belvizo.palavracantada.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import br.com.belvizo.palavracantada.R;

public class ColoringView extends View {

    //drawing path
    protected Path drawingPath;
    //drawing and canvas paint
    protected Paint drawingPaint, canvasPaint;
    //current color
    protected int paintColour;
    //canvas
    protected Canvas drawingCanvas;
    //canvas bitmap
    protected Bitmap canvasBitmap;
    //brush sizes
    protected float brushSize, lastBrushSize;

    /**
     * Selects which branch of onTouchEvent runs: the freehand branch or the bucket-fill branch.
     */
    protected boolean isBucketEnabled;

    /**
     * Drawn last in onDraw at the view's origin, over the colour, and copied by startNew to reset
     * the page.
     */
    public Bitmap referenceImage;

    public ProgressBar progressBar;
    /**
     * Set by the start of any stroke or fill and reset by startNew, so it tells whether the page
     * differs from a fresh start.
     */
    public boolean changeDrawing;
    /**
     * Pending fill, kept so the next ACTION_DOWN can block on get() before taking its snapshot.
     */
    protected AsyncTask floodFillTask;

    public ColoringView(Context context, AttributeSet attrs){
        super(context, attrs);
        setupDrawing();
        changeDrawing = false;
    }
    /**
     * Parameters are height then width. Example: a 200x100 source into newWidth 100 and newHeight
     * 100 gives xScale 0.5 and yScale 1.0, so scale is 1.0. The image is then placed at left -50,
     * top 0, and 50 px are cropped from each side.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }
    /**
     * Color.parseColor throws IllegalArgumentException on an unknown string, and the paint then
     * keeps its old colour. paintColour is also the replacement colour for bucket fills.
     */
    public void setColor(String newColor){
        invalidate();
        paintColour = Color.parseColor(newColor);
        drawingPaint.setColor(paintColour);
    }

    /**
     * newSize is in dp. For example, 10 on a screen with density 2.0 becomes a 20 px stroke.
     */
    public void setBrushSize(float newSize){
        //update size
        float pixelAmount = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                newSize, getResources().getDisplayMetrics());
        brushSize=pixelAmount;
        drawingPaint.setStrokeWidth(brushSize);
    }
    /**
     * If copying referenceImage throws, for instance because it is null, the first bundled drawing
     * is used as the new base instead.
     */
    public void startNew(){
        drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        try {
            canvasBitmap = Bitmap.createBitmap(referenceImage);
        } catch (Exception e){
            canvasBitmap = Bitmap.createBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.ga_draw1)).getBitmap());
        }
        invalidate();
        changeDrawing = false;
    }
    /**
     * paintColour is still 0 at this point, so strokes are fully transparent until setColor runs.
     * With anti-aliasing off, stroke pixels carry exactly paintColour, and FloodFill matches
     * colours exactly.
     */
    protected void setupDrawing(){
        //prepare for drawing and setup paint stroke properties
        brushSize = 10;
        drawingPath = new Path();
        drawingPaint = new Paint();
        drawingPaint.setColor(paintColour);
        drawingPaint.setAntiAlias(false);
        drawingPaint.setStrokeWidth(brushSize);
        drawingPaint.setStyle(Paint.Style.STROKE);
        drawingPaint.setStrokeJoin(Paint.Join.ROUND);
        drawingPaint.setStrokeCap(Paint.Cap.ROUND);
        invalidate();
        canvasPaint = new Paint(Paint.DITHER_FLAG);
        lastBrushSize = brushSize;
        // onTouchEvent copies this cache into canvasBitmap, so caching has to be enabled.
        setDrawingCacheEnabled(true);

        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        }
        canvas.drawPath(drawingPath, drawingPaint);
        // Drawn after the colour, so its opaque pixels cover whatever was painted beneath them.
        if(referenceImage != null)
            canvas.drawBitmap(referenceImage, 0, 0, null);
    }
    /**
     * Returns false for actions it does not handle, so those events are not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //detect user touch
        float touchX = event.getX();
        float touchY = event.getY();
        // The cast truncates the coordinates, and the bucket branch uses them directly as pixel
        // indices.
        Point point = new Point((int) touchX, (int) touchY);
        // A new touch waits for a running fill, so its snapshot holds the filled pixels.
        if (floodFillTask != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                floodFillTask.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            floodFillTask = null;
            destroyDrawingCache();
        }
        if(!isBucketEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The screen, reference overlay included, becomes the new base bitmap, and the
                    // path begins in view coordinates.
                    buildDrawingCache();
                    canvasBitmap = Bitmap.createBitmap(getDrawingCache());
                    changeDrawing = true;
                    drawingPath.moveTo(touchX, touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawingPath.lineTo(touchX, touchY);
                    break;
                case MotionEvent.ACTION_UP:
                    // The stroke is committed into canvasBitmap and the path is reset, so onDraw
                    // stops drawing it separately.
                    drawingCanvas = new Canvas(canvasBitmap);
                    drawingCanvas.drawPath(drawingPath, drawingPaint);
                    drawingPath.reset();
                    // Dropping the cache makes the next buildDrawingCache capture the updated view
                    // instead of an old image.
                    destroyDrawingCache();
                    break;
                default:
                    return false;
            }
        } else {
            if( event.getAction() == MotionEvent.ACTION_DOWN ) {
                // black outlines are never filled
                if(canvasBitmap.getPixel(point.x,point.y)!=Color.BLACK) {
                    changeDrawing = true;
                    buildDrawingCache();
                    // The fill works on a fresh snapshot, and targetColor is the snapshot's colour
                    // at the touched pixel.
                    canvasBitmap = Bitmap.createBitmap(getDrawingCache());
                    floodFillTask = new FloodFillTask(getContext(), progressBar, point, canvasBitmap.getPixel(point.x, point.y), paintColour).execute();
                }

            } else
                return false;
        }
        invalidate();
        return true;
    }

    public void setImage(Bitmap myBitmap, Bitmap myTransparentBitmap, int height, int width){
        if(canvasBitmap == null) {

            canvasBitmap = scaleCenterCrop(myBitmap,height,width);
            referenceImage = Bitmap.createBitmap(scaleCenterCrop(myTransparentBitmap,height,width));
            drawingCanvas = new Canvas(canvasBitmap);
            invalidate();
        }
    }
    /**
     * Carries the touch point and both colours into a background fill of the enclosing view's
     * canvasBitmap.
     */
    public class FloodFillTask extends AsyncTask{
        Context context;
        ProgressBar progressBar;
        int targetColor;
        int replacementColor;
        Point point;
        public FloodFillTask(Context context, ProgressBar progressBar, Point point, int targetColor,
                                                              int replacementColor){
            super();
            this.context = context;
            this.progressBar = progressBar;
            this.point = point;
            this.targetColor = targetColor;
            this.replacementColor = replacementColor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Reads canvasBitmap when it runs, which is the snapshot onTouchEvent assigned just
            // before execute().
            FloodFill.floodFillArray(canvasBitmap, point, targetColor, replacementColor);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the UI thread, so the view is redrawn with the filled pixels once the fill
            // is done.
            destroyDrawingCache();
            invalidate();
        }
    }
}
