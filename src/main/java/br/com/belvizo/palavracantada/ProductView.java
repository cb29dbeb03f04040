/*
 * Shows one product as a thumbnail with its title, plus a lock when it is not purchased, a
 * download badge when it is purchased but not downloaded, and a progress bar while downloading.
 * The superclass's download callbacks switch these views: a start disables taps and shows the bar,
 * a finish or failure hides and resets the bar, and a restore removes the lock.
 */
package br.com.belvizo.palavracantada;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.support.ui.ZUProductView;

public class ProductView extends ZUProductView {

    private ImageView thumb, lock, downloading;
    private ProgressBar progressBar;

    public ProductView(Context context, ZUProduct product) {
        super(context, product);
        setupInterface();
    }

    private void setupInterface() {
        //Content of layout
        thumb = findViewById(R.id.hm_thumb);
        lock = findViewById(R.id.hm_lock);
        TextView title = findViewById(R.id.hm_title);
        progressBar = findViewById(R.id.download_progressbar);
        downloading = findViewById(R.id.hm_download);

        //Lock purchase mode

        if (product.isPurchased()) {
            if (product.isDownloaded()) {
                downloading.setVisibility(View.INVISIBLE);
            } else {
                downloading.setVisibility(View.VISIBLE);
            }
        } else {
            lock.setVisibility(View.VISIBLE);
        }

        //Set image
        int idImage = getResources().getIdentifier("hm_th_" + product.getAssets(), "drawable", getContext().getPackageName());
        thumb.setImageResource(idImage);
        thumb.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Dims the thumbnail while pressed and restores full opacity on release, cancel or
                // hover exit.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //Action on down
                        thumb.setAlpha(0.7f);
                        break;
                    case MotionEvent.ACTION_UP:
                        //Action on up
                        thumb.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //Action on cancel
                        thumb.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        //Action on hover exit
                        thumb.setAlpha(1.0f);
                        break;
                }
                // Returning false leaves the event unconsumed so the click listener still fires.
                return false;
            }
        });
        thumb.setOnClickListener(onClickProductView());

        //Title
        title.setText(product.getName());

        //Restore progressbar
        if (ZUDownloadManager.getInstance().isDownloadingProduct(product)) {
            onDownloadStarted();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.product_view;
    }

    @Override
    public void onDownloadStarted() {
        super.onDownloadStarted();

        //Show progress bar
        thumb.setClickable(false);
        lock.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onDownloadFinished() {
        super.onDownloadFinished();
        //Hide progress bar
        thumb.setClickable(true);
        progressBar.setVisibility(INVISIBLE);
        progressBar.setProgress(0);
        // Only a finished download hides the badge; a failure leaves it as it was.
        downloading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDownloadFailed() {
        super.onDownloadFailed();
        thumb.setClickable(true);
        progressBar.setVisibility(INVISIBLE);
        progressBar.setProgress(0);
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        super.onProgress(bytesDownloaded, totalBytes);
        // Multiplying by 1.0 makes the division floating point: 512 of 2048 bytes gives 0.25 * 100
        // = 25, where integer division would give 0.
        progressBar.setProgress((int) (bytesDownloaded * 1.0 / totalBytes * 100));
    }

    @Override
    public void onRestore() {
        super.onRestore();
        thumb.setClickable(true);
        lock.setVisibility(INVISIBLE);
    }
}
