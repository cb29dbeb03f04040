/*
 * Hosts one colouring page, chosen by the imageNumber intent extra, which selects a drawable named
 * ga_draw followed by that number. On resume it loads either a coloured copy saved earlier in
 * app-private storage or the plain drawable. When the window gains focus, the ColoringView
 * receives those images scaled to the container. Pressing back saves the view's drawing cache if
 * something changed, or deletes an old save if an edited page was left unchanged. It also pauses
 * and resumes background music and shows a highlight while trash or share is pressed.
 */
package br.com.belvizo.palavracantada.game;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.palavracantada.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameActivity extends ZUColoringActivity {

    /**
     * Resource id of the page. It also names the saved file, which is the id followed by .jpg.
     */
    private int drawable;
    private ImageView imageView;
    private Bitmap myBitmap;
    /**
     * True when a saved copy was found for this page.
     */
    private boolean isEdition;
    private Bitmap myTransparentBitmap;
    /**
     * Once set, the focus, pause and stop handlers no longer pause background music.
     */
    private boolean isGonnaBackHome;
    private ViewGroup viewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onResume() {
        super.onResume();
        enableImmersiveMode(getWindow().getDecorView());
        setupInterface();
        // Only the activity's field is reset here; the view's stroke width stays as it was.
        brushSize = 10f;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, but setImage acts only while the view has no canvas bitmap.
        // So the first call, made with the container's laid-out size, is the one that takes
        // effect.
        getColoringView().setImage(myBitmap, myTransparentBitmap, viewGroup.getHeight(), viewGroup.getWidth());


        if (hasFocus)
            ZUSoundManager.getInstance().playBG();
        else if(!isGonnaBackHome)
            ZUSoundManager.getInstance().pauseBG();
    }
    @Override
    public void onPause() {
        super.onPause();

        if(!isGonnaBackHome)
            ZUSoundManager.getInstance().pauseBG();
    }

    @Override
    public void onStop() {
        super.onStop();

        if(!isGonnaBackHome)
            ZUSoundManager.getInstance().pauseBG();
    }

    /**
     * If saving or deleting throws, the trace is printed and super.onBackPressed is skipped.
     */
    @Override
    public void onBackPressed() {
        try {
            // The saved image is the view's drawing cache, which loadImageFromStorage later reads
            // back into myBitmap.
            if(getColoringView().changeDrawing)
                saveToInternalStorage(getColoringView().getDrawingCache());
            else if(isEdition)
                deleteImageFromStorage();
            isGonnaBackHome = true;
            super.onBackPressed();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onClickColor(View button){
        ZUSoundManager.getInstance().playBG();
        onClickBrushColor(button);
        findViewById(R.id.game_color_selector).setX(button.getX());
    }

    public void onClickTool(View button) {
        ZUSoundManager.getInstance().playBG();
        // A tag other than brush or bucket changes no tool, but the selector still moves.
        String value = (String) button.getTag();
        switch (value) {
            case "brush":
                setBucketEnabled(false);
                break;
            case "bucket":
                setBucketEnabled(true);
                break;
        }
        findViewById(R.id.game_selector).animate().x(button.getX());
    }

    public void onClickDelete(View button) {
        deleteChanges();
    }

    public void onClickShare(View view) {
        shareImage(viewGroup);
    }

    @Override
    public void onClickClose(View view) {
        isGonnaBackHome = true;
        onBackPressed();
    }

    /**
     * Called on every resume, so bitmaps, views and listeners are fetched and assigned again each
     * time.
     */
    private void setupInterface() {
        int imageNumber = getIntent().getIntExtra("imageNumber", 1);
        drawable = getResources().getIdentifier("ga_draw" + imageNumber, "drawable", getPackageName());
        imageView = findViewById(R.id.image_canvas);

        // With a saved copy, myBitmap holds the saved colours and the overlay is the original
        // page. Without one, both fields refer to the same decoded page.
        if (loadImageFromStorage()) {
            // copy(ARGB_8888, true) returns a mutable bitmap.
            myTransparentBitmap = BitmapFactory.decodeResource(getResources(), drawable).
                    copy(Bitmap.Config.ARGB_8888, true);
            imageView.setImageBitmap(myTransparentBitmap);
            // Marks the page as changed, so backing out saves it again instead of deleting the
            // edit.
            getColoringView().changeDrawing = true;
            isEdition = true;
        } else {
            myBitmap = BitmapFactory.decodeResource(getResources(), drawable).
                    copy(Bitmap.Config.ARGB_8888, true);
            myTransparentBitmap = myBitmap;

            imageView.setImageBitmap(myTransparentBitmap);
            isEdition = false;
        }

        setProgress((ProgressBar) findViewById(R.id.progress));
        viewGroup = findViewById(R.id.view_group);
        viewGroup.setDrawingCacheEnabled(true);
        viewGroup.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        // Returns false so the click handlers still get the event; this listener only shows and
        // hides the highlight.
        findViewById(R.id.game_trash).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.game_selector2).setX(v.getX());
                        findViewById(R.id.game_selector2).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.game_selector2).setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        findViewById(R.id.game_selector2).setVisibility(View.GONE);
                }
                return false;
            }
        });

        findViewById(R.id.gameShare).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.game_selector2).setX(v.getX());
                        findViewById(R.id.game_selector2).setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.game_selector2).setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        findViewById(R.id.game_selector2).setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * Writes PNG data to imageDir under the page's id, replacing any earlier save, and returns the
     * directory path.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        // app-private imageDir, created if missing
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        File mypath = new File(directory, drawable + ".jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i("ImagePath", directory.getAbsolutePath());
        return directory.getAbsolutePath();
    }

    /**
     * Returns false when the file cannot be opened; a missing file throws FileNotFoundException,
     * which is an IOException.
     */
    private boolean loadImageFromStorage() {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        String path = cw.getDir("imageDir", Context.MODE_PRIVATE).getAbsolutePath();
        try {
            File f = new File(path, drawable + ".jpg");
            FileInputStream fis = new FileInputStream(f);
            myBitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * If no file exists, nothing is deleted and nothing is logged.
     */
    private void deleteImageFromStorage(){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        String path = cw.getDir("imageDir", Context.MODE_PRIVATE).getAbsolutePath();
        try {
            File f = new File(path, drawable + ".jpg");
            if(f.exists())
                Log.i("DELETE","deletar imagem" + f.delete());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ColoringView getColoringView() {
        // Looked up again on every call instead of being cached.
        return findViewById(R.id.color_canvas);
    }

    @Override
    public Bitmap getViewGroupBitmap() {
        // Returns the container's cache at its normal size rather than auto-scaled; caching is
        // turned on in setupInterface.
        return viewGroup.getDrawingCache(false);
    }

    @Override
    public View.OnClickListener onClickShareImage(ViewGroup viewGroup) {
        return super.onClickShareImage(viewGroup);
    }

    @Override
    public void onClickBrushColor(View view) {
        super.onClickBrushColor(view);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_game;
    }

}
