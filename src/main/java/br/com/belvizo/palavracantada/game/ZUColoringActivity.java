/*
 * Base activity for colouring screens. It forwards tool, colour, brush-size, reset and
 * progress-bar choices to the ColoringView that the subclass supplies, and shares the visible
 * container as a PNG. onCreate calls getColoringView right after super.onCreate, so the view must
 * already be present in the layout by then.
 */
package br.com.belvizo.palavracantada.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.palavracantada.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ZUColoringActivity extends ZUActivity {

    protected boolean isBucketEnabled;
    protected float brushSize;
    protected ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getColoringView();

        brushSize = 10f;
        // setBrushSize treats this value as dp.
        getColoringView().setBrushSize(brushSize);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public void onClickBrushColor(View view) {
        String tag = (String) view.getTag();
        getColoringView().setColor(tag);
    }

    public void onClickBrushSize(View view) {
        // Button tags must be integer strings; for example, tag "20" gives a 20 dp stroke. A
        // non-numeric tag throws NumberFormatException.
        brushSize = Integer.parseInt((String) view.getTag());
        getColoringView().setBrushSize(brushSize);
    }
    public View.OnClickListener onClickShareImage(ViewGroup viewGroup) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(viewGroup);
            }
        };
    }

    /**
     * Writes the container's drawing cache to cache/images/image.png, replacing the previous
     * share. It then offers that file to other apps through a FileProvider content URI that grants
     * temporary read permission.
     */
    public void shareImage(ViewGroup viewGroup){
        try {
            viewGroup.setDrawingCacheEnabled(true);
            File file = new File(Application.getContext().getCacheDir(),"images");
            file.mkdirs();
            // try-with-resources closes the stream before the URI is built, so the file is
            // complete when it is shared.
            try (FileOutputStream fOut = new FileOutputStream(file + "/image.png")) {
                viewGroup.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } //crio o arquivo

            File imagePath = new File(Application.getContext().getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            // The authority must match the provider declared for the app, or getUriForFile throws
            // IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(Application.getContext(), "br.com.belvizo.palavracantada.fileprovider", newFile);
            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void deleteChanges(){
        getColoringView().startNew();
    }
    /**
     * Stored on both the activity and the view; the view's copy is the one that drives touch
     * handling.
     */
    public void setBucketEnabled(boolean isBucketEnabled){
        this.isBucketEnabled = isBucketEnabled;
        getColoringView().isBucketEnabled = isBucketEnabled;
    }

    public void setProgress(ProgressBar progress){
        this.progress = progress;
        // The view keeps this reference and passes it to each FloodFillTask it starts.
        getColoringView().progressBar = progress;
    }
    public abstract ColoringView getColoringView();
    public abstract Bitmap getViewGroupBitmap();
}
