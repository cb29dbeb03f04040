package br.com.belvizo.palavracantada;

import android.content.Context;
import android.net.Uri;


import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.models.managers.ZUFavoriteManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.models.managers.ZUPromoManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The host's part for every test: a fresh process (the library's singletons start empty), the
 * sounds registered with Robolectric's MediaPlayer, and the content server stand-in on the port of
 * the content_server_url setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public abstract class AppTest {

    protected Context context;
    protected ContentServer server;

    @Before
    public void startHost() throws Exception {
        restart();
        context = RuntimeEnvironment.getApplication();
        for (int sound : new int[]{R.raw.bg_music, R.raw.click}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        server = new ContentServer(new File("stubs/content"));
        server.start(Uri.parse(context.getString(R.string.content_server_url)).getPort());
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** What a new process would hold: no manager created yet, so each reads the stored state again. */
    public static void restart() throws Exception {
        for (Class<?> manager : new Class<?>[]{ZUProductManager.class, ZUPromoManager.class, ZUFavoriteManager.class,
                ZUConfigManager.class, ZUDownloadManager.class, ZUSoundManager.class, ZUPlaylistManager.class}) {
            java.lang.reflect.Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs what is queued on the main thread, waiting up to two seconds for background work to post. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
