/*
 * Drives downloads and playback from the home screen against a local HTTP server: tapping a tile
 * fetches its file, failed fetches leave nothing behind, a downloaded tile starts VideoActivity
 * with its playlist, and the options' delete screen removes files. home() skips onboarding and
 * builds MainActivity. tile() takes the first tile of that activity's list, file() gives the
 * tile's target path, and tap() clicks and then waits until ZUDownloadManager no longer reports
 * the product as downloading. home() has to come first, because tile() reads views from the
 * activity it returns.
 */
package br.com.belvizo.palavracantada;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ContentTest extends AppTest {

    /**
     * Sets the tutorial flag so the activity opens straight on home.
     */
    private MainActivity home() {
        context.getSharedPreferences(context.getPackageName(), 0).edit()
                .putBoolean(context.getPackageName() + ".seenTutorial", true).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static ProductView tile(MainActivity a) {
        // First child of the tile container; on a Portuguese start this is vamosbrincar.acorda, as
        // tapDownloads asserts.
        return (ProductView) ((ViewGroup) a.findViewById(R.id.hm_videos_container)).getChildAt(0);
    }

    private static File file(ProductView t) {
        return ZUDownloadManager.getInstance().fileForProduct(t.product);
    }

    private static void tap(ProductView t) throws InterruptedException {
        t.findViewById(R.id.hm_thumb).performClick();
        // Keeps draining the main looper until the download ends; the file is written without the
        // main looper running, so a bare click would return before the download completes.
        idleUntil(() -> !ZUDownloadManager.getInstance().isDownloadingProduct(t.product));
    }

    /** Tapping the free tile downloads it, showing and moving the progress bar, then drops the mark. */
    @Test
    public void tapDownloads() throws Exception {
        ProductView t = tile(home());
        assertEquals("br.com.belvizo.palavracantada.vamosbrincar.acorda", t.product.getProductID());
        ProgressBar bar = t.findViewById(R.id.download_progressbar);
        t.findViewById(R.id.hm_thumb).performClick();
        // Polls up to 200 times 10 ms, about two seconds, for the file to appear, because the
        // looper is not idled meanwhile.
        for (int i = 0; i < 200 && !file(t).exists(); i++) Thread.sleep(10);
        // Runs exactly one posted task, which shows the bar; the next single task brings the
        // progress to 100, so the order of these steps matters.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(100, bar.getProgress());
        idleUntil(() -> !ZUDownloadManager.getInstance().isDownloadingProduct(t.product));
        assertNotEquals(View.VISIBLE, bar.getVisibility());
        assertNotEquals(View.VISIBLE, t.findViewById(R.id.hm_download).getVisibility());
        // Length must equal the stub served from stubs/content, so the whole body was written.
        assertEquals(new File("stubs/content", file(t).getName()).length(), file(t).length());
    }

    /** A cut-off answer or a server that is down leave the tile as before and no file. */
    @Test
    public void failedDownloadLeavesNothing() throws Exception {
        ProductView t = tile(home());
        // Takes the port from the content server URL so the replacement server receives the app's
        // requests.
        int port = android.net.Uri.parse(context.getString(R.string.content_server_url)).getPort();
        server.stop();
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        cut.createContext("/", x -> {
            // Declares a 1000-byte body, writes only 10 bytes and closes, so the client gets a
            // truncated answer.
            x.sendResponseHeaders(200, 1000);
            x.getResponseBody().write(new byte[10]);
            x.close();
        });
        cut.start();
        // First tap meets the truncated answer; after cut.stop(0) nothing listens on the port, so
        // the second tap cannot connect. Neither may leave a file, and list() must return an empty
        // array, so the directory has to exist.
        tap(t);
        cut.stop(0);
        tap(t);
        assertFalse(t.product.isDownloaded());
        assertArrayEquals(new String[0], file(t).getParentFile().list());
        assertNotEquals(View.VISIBLE, t.findViewById(R.id.download_progressbar).getVisibility());
        assertEquals(View.VISIBLE, t.findViewById(R.id.hm_download).getVisibility());
        assertTrue(t.findViewById(R.id.hm_thumb).isClickable());
    }

    /** A downloaded tile opens VideoActivity on its file; items play in turn; last and close button finish. */
    @Test
    public void tapPlaysDownloaded() throws Exception {
        MainActivity a = home();
        ProductView t = tile(a);
        tap(t);
        // With the file now present, a second click opens the player instead of downloading.
        t.findViewById(R.id.hm_thumb).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        ZUProduct other = ZUProductManager.getInstance().getProductWithID("br.com.belvizo.palavracantada.vemdancarcomagente.rodagigante");
        // Builds VideoActivity from the captured intent so its extras match the real launch.
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals(file(t).getAbsolutePath(), video(v).getVideoPath());
        v.findViewById(R.id.vd_btn_close).performClick();
        assertTrue(v.isFinishing());
        // Two-item playlist: the downloaded tile plays from its file path and rodagigante follows
        // by the URL from urlForProduct.
        ZUPlaylistManager.getInstance().setItems(t.product, other);
        v = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals(file(t).getAbsolutePath(), video(v).getVideoPath());
        // Calling the completion listener by hand stands for a video ending: the first call moves
        // to the next item, and the second call, on the last item, finishes the activity.
        video(v).getOnCompletionListener().onCompletion(null);
        assertEquals(ZUDownloadManager.getInstance().urlForProduct(other), video(v).getVideoURIString());
        assertFalse(v.isFinishing());
        video(v).getOnCompletionListener().onCompletion(null);
        assertTrue(v.isFinishing());
    }

    /**
     * The shadow exposes the video path, URI and completion listener that the test checks.
     */
    private static ShadowVideoView video(VideoActivity v) {
        return shadowOf((VideoView) v.findViewById(R.id.vd_video));
    }

    /** Options, delete content lists the download; its button removes file and row; home shows it not downloaded. */
    @Test
    public void deleteContent() throws Exception {
        MainActivity a = home();
        // Downloads the first tile so the delete list starts with exactly one row.
        tap(tile(a));
        File f = file(tile(a));
        a.findViewById(R.id.hm_btn_options).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.onClickDelete).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = a.findViewById(R.id.del_listview);
        View empty = a.findViewById(R.id.del_no_content);
        assertEquals(1, list.getAdapter().getCount());
        assertNotEquals(View.VISIBLE, empty.getVisibility());
        // The row's button deletes the file and empties the adapter, which shows del_no_content,
        // and home's tile shows its download mark again.
        list.getChildAt(0).findViewById(R.id.del_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(f.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.VISIBLE, tile(a).findViewById(R.id.hm_download).getVisibility());
    }
}
