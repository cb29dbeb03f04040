package br.com.belvizo.balboa.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.models.managers.ZUPromoManager;

/**
 * One video of the catalogue. Its assets name picks the hm_th_ and pl_th_ thumbnails. It
 * parcels as its ID and comes back as the catalogue's product.
 */
public class ZUProduct implements Parcelable {

    public ZUCollection collection;
    private final String productID;
    private final String name;
    private final String assets;
    private final boolean free;

    public ZUProduct(String productID, String name, String assets, boolean free, ZUCollection collection) {
        this.productID = productID;
        this.name = name;
        this.assets = assets;
        this.free = free;
        this.collection = collection;
    }

    public ZUCollection getCollection() {
        return collection;
    }

    public String getProductID() {
        return productID;
    }

    public String getName() {
        return name;
    }

    public String getAssets() {
        return assets;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * Free, or activated by its own ID, its collection's or its language's promo.
     */
    public boolean isPurchased() {
        ZUProductManager manager = ZUProductManager.getInstance();
        ZUPromo promo = getPromo();
        return free
                || manager.isActivated(productID)
                || manager.isActivated(collection.getCollectionID())
                || (promo != null && manager.isActivated(promo.getPromoID()));
    }

    /**
     * Whether its video file is on the device.
     */
    public boolean isDownloaded() {
        return ZUDownloadManager.getInstance().fileForProduct(this).exists();
    }

    /**
     * The promo of its collection's language.
     */
    public ZUPromo getPromo() {
        return ZUPromoManager.getInstance().getObjects().get(collection.getLanguage());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productID);
    }

    public static final Creator<ZUProduct> CREATOR = new Creator<ZUProduct>() {
        @Override
        public ZUProduct createFromParcel(Parcel source) {
            return ZUProductManager.getInstance().getProductWithID(source.readString());
        }

        @Override
        public ZUProduct[] newArray(int size) {
            return new ZUProduct[size];
        }
    };
}
