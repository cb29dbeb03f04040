package br.com.belvizo.balboa.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;

/**
 * Plays the playlist's items in turn, each from its downloaded file or else from the content
 * server, and finishes after the last. The app gives each item's image and the ad hooks.
 */
public abstract class ZUVideoActivity extends ZUActivity {

    private VideoView videoView;
    private ImageView imageView;
    private ArrayList<ZUProduct> items;
    private int current;

    public abstract boolean shouldLoadAd();

    public abstract int getImageResource(ZUProduct product);

    public abstract void loadInterstitial();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoView = findViewById(R.id.vd_video);
        imageView = findViewById(R.id.vd_image);
        videoView.setOnCompletionListener(mediaPlayer -> play(current + 1));

        // Loaded now so the app can show it when it chooses.
        if (shouldLoadAd()) {
            loadInterstitial();
        }

        items = ZUPlaylistManager.getInstance().getItems();
        play(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        enableImmersiveMode(getWindow().getDecorView());
    }

    /**
     * Plays item index, or finishes when there is none.
     */
    private void play(int index) {
        current = index;
        if (current >= items.size()) {
            finish();
            return;
        }

        ZUProduct product = items.get(current);
        imageView.setImageResource(getImageResource(product));

        File file = ZUDownloadManager.getInstance().fileForProduct(product);
        if (file.exists()) {
            videoView.setVideoPath(file.getAbsolutePath());
        } else {
            videoView.setVideoURI(Uri.parse(ZUDownloadManager.getInstance().urlForProduct(product)));
        }
        videoView.start();
    }

    @Override
    public void onClickClose(View view) {
        videoView.stopPlayback();
        finish();
    }
}
