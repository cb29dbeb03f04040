package br.com.belvizo.balboa.models.managers;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.support.ui.ZUProductView;

/**
 * Downloads product videos from the content server (string resource content_server_url) into
 * files/videos, one background thread per download, and reports to the product's views on the
 * main thread. A download is written to a temporary file that is renamed only when complete, so
 * nothing half-written counts as downloaded.
 */
public class ZUDownloadManager {

    private static ZUDownloadManager instance;

    /**
     * Ids of the products being downloaded. Used on the main thread only.
     */
    private final HashSet<String> downloading = new HashSet<>();

    private interface ViewCallback {
        void call(ZUProductView view);
    }

    public static ZUDownloadManager getInstance() {
        if (instance == null) {
            instance = new ZUDownloadManager();
        }
        return instance;
    }

    public boolean isDownloadingProduct(ZUProduct product) {
        return downloading.contains(product.getProductID());
    }

    /**
     * Starts the download unless one for this product is already running.
     */
    public void downloadProduct(final ZUProduct product) {
        if (!downloading.add(product.getProductID())) {
            return;
        }
        notifyViews(product, view -> view.onDownloadStarted());
        new Thread(() -> download(product)).start();
    }

    public void deleteProduct(ZUProduct product) {
        fileForProduct(product).delete();
    }

    public File fileForProduct(ZUProduct product) {
        File dir = new File(ZUApplication.getContext().getFilesDir(), "videos");
        return new File(dir, product.getProductID() + ".mp4");
    }

    public String urlForProduct(ZUProduct product) {
        return ZUApplication.getContext().getString(R.string.content_server_url) + product.getProductID() + ".mp4";
    }

    /**
     * Runs on the background thread.
     */
    private void download(final ZUProduct product) {
        File file = fileForProduct(product);
        File temp = new File(file.getParentFile(), file.getName() + ".part");
        boolean complete = false;
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(urlForProduct(product)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }

            final long total = connection.getContentLength();
            long bytes = 0;
            long percent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    bytes += read;
                    // One report per whole percent, so a large video does not flood the main thread.
                    if (total > 0 && bytes * 100 / total != percent) {
                        percent = bytes * 100 / total;
                        final long done = bytes;
                        notifyViews(product, view -> view.onProgress(done, total));
                    }
                }
            }

            // Without a Content-Length the end of the stream marks the end of the file.
            complete = (total < 0 || bytes == total) && temp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (!complete) {
                temp.delete();
            }
        }

        new Handler(Looper.getMainLooper()).post(() -> downloading.remove(product.getProductID()));
        notifyViews(product, complete ? ZUProductView::onDownloadFinished : ZUProductView::onDownloadFailed);
    }

    private void notifyViews(final ZUProduct product, final ViewCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ZUProductView view : ZUProductView.viewsOf(product)) {
                callback.call(view);
            }
        });
    }
}
