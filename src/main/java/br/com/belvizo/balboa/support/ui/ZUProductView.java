package br.com.belvizo.balboa.support.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;

import java.util.ArrayList;

/**
 * Tile of one product. A tap opens the shop, starts the download or plays the video, depending on
 * whether the product is bought and downloaded. The download manager and product activation
 * reach the tiles on screen through viewsOf.
 */
public abstract class ZUProductView extends FrameLayout {

    private static final ArrayList<ZUProductView> attachedViews = new ArrayList<>();

    public ZUProduct product;
    public OnProductClickListener onProductClickListener;

    public interface OnProductClickListener {
        void openShopWithProduct(ZUProduct product);

        void openVideoWithProduct(ZUProduct product);
    }

    public ZUProductView(Context context, ZUProduct product) {
        super(context);
        this.product = product;
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
    }

    protected abstract int getLayoutResourceId();

    protected View.OnClickListener onClickProductView() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!product.isPurchased()) {
                    onProductClickListener.openShopWithProduct(product);
                } else if (!product.isDownloaded()) {
                    ZUDownloadManager.getInstance().downloadProduct(product);
                } else {
                    onProductClickListener.openVideoWithProduct(product);
                }
            }
        };
    }

    public void onDownloadStarted() {
    }

    public void onDownloadFinished() {
    }

    public void onDownloadFailed() {
    }

    public void onProgress(long bytesDownloaded, long totalBytes) {
    }

    /**
     * Called when the product has just been unlocked.
     */
    public void onRestore() {
    }

    /**
     * The tiles attached to a window that show the product with the given product's id.
     */
    public static ArrayList<ZUProductView> viewsOf(ZUProduct product) {
        ArrayList<ZUProductView> views = new ArrayList<>();
        for (ZUProductView view : attachedViews) {
            if (view.product.getProductID().equals(product.getProductID())) {
                views.add(view);
            }
        }
        return views;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedViews.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedViews.remove(this);
    }
}
