/*
 * Exercises the colouring game end to end with native graphics, so pixels read back from drawn
 * views are the real rendering. list() skips onboarding, builds home, switches it to the game list
 * and stores the controller in home. open() taps a tile and starts GameActivity from the captured
 * intent, so list() must run first. Drawing checks use shot(), which renders the canvas into a new
 * bitmap, with touch() and click() sending input and idling the looper. grid() and read() turn
 * small text pictures into bitmaps and back, giving FloodFill and scaleCenterCrop exact pixel
 * layouts.
 */
package br.com.belvizo.palavracantada;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.*;
import android.widget.ImageView;

import br.com.belvizo.palavracantada.game.ColoringView;
import br.com.belvizo.palavracantada.game.FloodFill;
import br.com.belvizo.palavracantada.game.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The colouring game, opened from home's game list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest extends AppTest {

    /**
     * Colours the test expects the red and blue palette buttons to produce.
     */
    private static final int RED = Color.parseColor("#E53935"), BLUE = Color.parseColor("#1E88E5");
    /**
     * Set by list(); open() and backSavesTheDrawing use it to reach home and the intents it
     * started.
     */
    private ActivityController<MainActivity> home;

    private ViewGroup list() {
        String pkg = context.getPackageName();
        context.getSharedPreferences(pkg, 0).edit().putBoolean(pkg + ".seenTutorial", true).commit();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.hm_game).performClick();
        ShadowLooper.idleMainLooper();
        return home.get().findViewById(R.id.hm_videos_container);
    }

    private GameActivity open(ViewGroup list) {
        list.getChildAt(0).findViewById(R.id.hm_thumb).performClick();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // Delivers window focus by hand and idles before any input reaches the game.
        game.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return game;
    }

    /** 18 drawings; under the promo only drawing 1 opens, 2-18 show the lock and open the promo. */
    @Test
    public void listLocksAllButTheFirstDrawing() {
        ViewGroup list = list();
        assertEquals(18, list.getChildCount());
        // Only index 0 shows no lock; every other drawing shows it.
        for (int i = 0; i < 18; i++)
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, list.getChildAt(i).findViewById(R.id.hm_lock).getVisibility());
        // A locked drawing adds the "promo" fragment and starts nothing; the first drawing starts
        // an activity with imageNumber 1, so drawings are numbered from 1.
        list.getChildAt(1).findViewById(R.id.hm_thumb).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag("promo"));
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        list.getChildAt(0).findViewById(R.id.hm_thumb).performClick();
        assertEquals(1, shadowOf(home.get()).getNextStartedActivity().getIntExtra("imageNumber", 0));
    }

    /** Bucket fills the touched region, never black; brush paints in colour and size; indicators move; trash clears. */
    @Test
    public void brushBucketAndTrashPaintTheDrawing() throws Exception {
        GameActivity game = open(list());
        ColoringView cv = game.findViewById(R.id.color_canvas);
        // w and h mark the canvas centre; x starts there and is walked left.
        int w = cv.getWidth() / 2, h = cv.getHeight() / 2, x = w;
        click(game, R.id.game_color_red);
        click(game, R.id.game_bucket);
        under(game, R.id.game_bucket, R.id.game_selector);
        while (shot(cv).getPixel(x, h) != Color.BLACK) x--;
        // x has stopped on the first black pixel left of the centre; a bucket touch two pixels
        // further left must not set changeDrawing, while the centre touch below fills its region
        // red.
        touch(cv, ACTION_DOWN, x - 2, h);
        assertFalse(cv.changeDrawing);
        touch(cv, ACTION_DOWN, w, h);
        // The fill completes asynchronously, so the test waits for the centre to turn red.
        idleUntil(() -> shot(cv).getPixel(w, h) == RED);
        Bitmap s = shot(cv);
        assertEquals(RED, s.getPixel(w, h));
        // The corner stays transparent (0), so the fill kept to the touched region.
        assertEquals(0, s.getPixel(5, 5));
        click(game, R.id.game_brush);
        under(game, R.id.game_brush, R.id.game_selector);
        click(game, R.id.game_size_large);
        // paint() strokes blue from (10,20) to (120,20) with the large brush; blue at y=28 and
        // transparent at y=33 put the painted half-width between 8 and 13 pixels.
        paint(game);
        under(game, R.id.game_color_blue, R.id.game_color_selector);
        s = shot(cv);
        assertEquals(BLUE, s.getPixel(60, 28));
        assertEquals(0, s.getPixel(60, 33));
        click(game, R.id.game_trash);
        s = shot(cv);
        // ORing the two pixels gives 0 only if both are transparent, so trash removed both the
        // fill and the stroke.
        assertEquals(0, s.getPixel(w, h) | s.getPixel(60, 20));
        // A stroke started while a fill still runs keeps the fill.
        CountDownLatch slowFill = new CountDownLatch(1);
        // Blocks AsyncTask's serial executor on a latch that a helper thread releases after 300
        // ms, so work queued there meanwhile is held back while the brush stroke below is drawn.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { slowFill.await(); } catch (InterruptedException e) { } });
        new Thread(() -> { try { Thread.sleep(300); } catch (InterruptedException e) { } slowFill.countDown(); }).start();
        click(game, R.id.game_bucket);
        touch(cv, ACTION_DOWN, w, h);
        click(game, R.id.game_brush);
        // Vertical blue stroke at x=w from h-5 to h+5; blue is still the current colour from
        // paint().
        for (int a : new int[]{ACTION_DOWN, ACTION_MOVE, ACTION_UP}) touch(cv, a, w, a == ACTION_DOWN ? h - 5 : h + 5);
        // mid lies halfway between the outline and the centre; it turns blue once the delayed fill
        // runs, which shows the stroke did not cancel the fill.
        int mid = (x + w) / 2;
        idleUntil(() -> shot(cv).getPixel(mid, h) == BLUE);
        assertEquals(BLUE, shot(cv).getPixel(mid, h));
    }

    /** Share writes the picture and offers it through the FileProvider in a chooser. */
    @Test
    public void shareOffersThePicture() throws Exception {
        GameActivity game = open(list());
        paint(game);
        click(game, R.id.gameShare);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Compares only the scheme and authority of the shared URI.
        assertEquals("content://br.com.belvizo.palavracantada.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        // Decodes the written picture from images/image.png in the cache dir to check that the
        // stroke is in it.
        Bitmap pic = BitmapFactory.decodeStream(new FileInputStream(new File(context.getCacheDir(), "images/image.png")));
        assertEquals(BLUE, pic.getPixel(60, 20));
    }

    /** Back saves a touched drawing; the list shows it and reopening restores it. */
    @Test
    public void backSavesTheDrawing() {
        ViewGroup list = list();
        GameActivity game = open(list);
        paint(game);
        game.onBackPressed();
        // Pausing and resuming home makes the list show the saved thumbnail; reopening the drawing
        // must restore the same pixel.
        home.pause().resume();
        ShadowLooper.idleMainLooper();
        ImageView thumb = list.getChildAt(0).findViewById(R.id.hm_thumb);
        assertEquals(BLUE, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(60, 20));
        assertEquals(BLUE, shot(open(list).findViewById(R.id.color_canvas)).getPixel(60, 20));
    }

    /** FloodFill fills exactly the 4-connected target region, and nothing when target equals replacement. */
    @Test
    public void floodFillKeepsToTheRegion() throws Exception {
        // From (1,1) the red fill reaches (1,0) and (0,0); (0,2) touches only diagonally and (3,0)
        // and the bottom-right pair are cut off, so they stay green.
        Bitmap b = grid("GG.G/.G../G.GG");
        FloodFill.floodFillArray(b, new Point(1, 1), Color.GREEN, Color.RED);
        assertEquals("RR.G/.R../G.GG", read(b));
        // Target equal to replacement must return at once; running on another thread with a 5 s
        // limit turns an endless loop into a TimeoutException rather than a hang.
        CompletableFuture.runAsync(() -> FloodFill.floodFillArray(b, new Point(0, 0), Color.RED, Color.RED)).get(5, TimeUnit.SECONDS);
        assertEquals("RR.G/.R../G.GG", read(b));
    }

    /** scaleCenterCrop covers the target and centres the crop. */
    @Test
    public void scaleCenterCropCoversAndCentres() {
        int[] rgb = {Color.RED, Color.GREEN, Color.BLUE};
        // 3x1 to 2x4 scales by 2 to six columns, RRGGBB, and crops the centre four, RGGB; 1x3 to
        // 2x2 scales to six rows and the centre two are both green.
        assertEquals("RGGB/RGGB", read(ColoringView.scaleCenterCrop(Bitmap.createBitmap(rgb, 3, 1, ARGB_8888), 2, 4)));
        assertEquals("GG/GG", read(ColoringView.scaleCenterCrop(Bitmap.createBitmap(rgb, 1, 3, ARGB_8888), 2, 2)));
    }

    private static void click(GameActivity game, int id) {
        game.findViewById(id).performClick();
        // Advances the main looper by one second so delayed work, such as indicator moves, has run
        // before the next check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void paint(GameActivity game) {
        click(game, R.id.game_color_blue);
        for (int a : new int[]{ACTION_DOWN, ACTION_MOVE, ACTION_UP}) touch(game.findViewById(R.id.color_canvas), a, a == ACTION_DOWN ? 10 : 120, 20);
    }

    private static void under(GameActivity game, int button, int bar) {
        // The indicator bar must share the button's exact X position, with zero tolerance.
        assertEquals(game.findViewById(button).getX(), game.findViewById(bar).getX(), 0);
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static Bitmap shot(View v) {
        // Renders onto a new transparent bitmap, so anything left undrawn reads as 0.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static Bitmap grid(String rows) {
        String[] r = rows.split("/");
        Bitmap b = Bitmap.createBitmap(r[0].length(), r.length, ARGB_8888);
        // 'G' becomes green and every other character black.
        for (int y = 0; y < r.length; y++)
            for (int x = 0; x < r[0].length(); x++) b.setPixel(x, y, r[y].charAt(x) == 'G' ? Color.GREEN : Color.BLACK);
        return b;
    }

    private static String read(Bitmap b) {
        StringBuilder s = new StringBuilder();
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // Puts '/' before each row after the first, and any unlisted colour prints '?', so
                // a failure shows the unexpected pixels.
                s.append(x == 0 && y > 0 ? "/" : "").append(c == Color.RED ? 'R' : c == Color.GREEN ? 'G' : c == Color.BLUE ? 'B' : c == Color.BLACK ? '.' : '?');
            }
        return s.toString();
    }
}
