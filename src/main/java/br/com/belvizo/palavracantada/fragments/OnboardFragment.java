/*
 * Runs a three-page onboarding driven by the stage counter: a language page, an offline-access
 * notice and a free-videos page. On the first page the main button opens the language change and
 * the OK button advances. Each advance first fills in the next page's texts and images, then
 * increments stage. On the last page it marks the tutorial as seen in preferences, queues a fixed
 * product in the playlist, starts the video activity and removes itself. Tablet layouts show the
 * title as a per-language image, and phone layouts show it as text.
 */
package br.com.belvizo.palavracantada.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.balboa.support.ui.ZUTextView;
import br.com.belvizo.palavracantada.Application;
import br.com.belvizo.palavracantada.MainActivity;
import br.com.belvizo.palavracantada.R;

public class OnboardFragment extends Fragment {

    /**
     * on_title is bound either as this ImageView on tablets or as the TextView below on phones.
     * The unused one stays null, so every use checks is_tablet first.
     */
    ImageView tabletTitle;
    TextView title;
    TextView text;
    ZUTextView button;
    ImageButton buttonOk;
    private ImageSwitcher imageSwitcher;
    private int firstImage;
    protected Animation in;
    protected Animation out;
    public boolean isFirstTime = true;
    /**
     * Counts from 0. onClickAdvanceOnboard finishes when it reaches numPages - 1, which is 2.
     */
    public int stage;
    private ZUActivity zuActivity;
    private int numPages = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_onboard, container, false);
        // Throws ClassCastException if the host activity is not MainActivity.
        zuActivity = (MainActivity) getActivity();

        firstImage = R.drawable.on_characters1;

        Log.i("OnBoard", "opened");

        imageSwitcher = view.findViewById(R.id.on_image_switcher);

        if (getResources().getBoolean(R.bool.is_tablet)) {
            tabletTitle = view.findViewById(R.id.on_title);
        } else {
            title = view.findViewById(R.id.on_title);
        }
        text = view.findViewById(R.id.on_text);
        button = view.findViewById(R.id.on_btn);
        buttonOk = view.findViewById(R.id.on_btn_ok);

        if (getResources().getBoolean(R.bool.is_tablet)) {
            // Only "es" gets the Spanish title image; any other language uses the Portuguese one.
            if(ZUConfigManager.getInstance().getCurrentLanguage().equals("es")){
                tabletTitle.setImageResource(R.drawable.on_title1_es);
            }else{
                tabletTitle.setImageResource(R.drawable.on_title1_pt);
            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page the main button only changes the language; advancing from
                // there goes through buttonOk.
                if(stage == 0){
                    zuActivity.didClickChangeLanguage(v);
                    ZUSoundManager.getInstance().playOpen();
                }else{
                    onClickAdvanceOnboard(v, getProductToPlay());
                    ZUSoundManager.getInstance().playOpen();
                }
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAdvanceOnboard(v, getProductToPlay());
                ZUSoundManager.getInstance().playOpen();
            }
        });

        setupImageSwitcher();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first page the button label shows the current Application.mLanguage and is
        // refreshed on every resume. Languages other than es, pt and en leave the label unchanged.
        if(stage == 0){
            switch (Application.mLanguage){
                case "es":
                    button.setText(R.string.es);
                    break;
                case "pt":
                    button.setText(R.string.pt);
                    break;
                case "en":
                    button.setText(R.string.en);
                    break;
            }
        }
    }


    /**
     * Called before stage is incremented, so it builds the page for the next stage. Case 0 fills
     * the second page and case 1 the third.
     */
    public void onPageChangedListener() {
        switch (stage) {
            case 0:
                if (getResources().getBoolean(R.bool.is_tablet)) {
                    if(ZUConfigManager.getInstance().getCurrentLanguage().equals("es")){
                        tabletTitle.setImageResource(R.drawable.on_title2_es);
                    }else{
                        tabletTitle.setImageResource(R.drawable.on_title2_pt);
                    }
                    text.setText(getResources().getString(R.string.acesso_s_internet_2_tablet));
                } else {
                    title.setText(getResources().getString(R.string.acesso_s_internet));
                    text.setText(getResources().getString(R.string.acesso_s_internet_2));
                }
                button.setText(getResources().getString(R.string.entendi));
                button.setBackgroundResource(R.drawable.on_btn);
                button.setTextColor(getResources().getColor(R.color.on_white));
                imageSwitcher.setImageResource(R.drawable.on_characters2);
                // From the second page on, the main button is the only way to advance.
                buttonOk.setVisibility(View.GONE);
                break;
            case 1:
                if (getResources().getBoolean(R.bool.is_tablet)) {
                    if(ZUConfigManager.getInstance().getCurrentLanguage().equals("es")){
                        tabletTitle.setImageResource(R.drawable.on_title3_es);
                    }else{
                        tabletTitle.setImageResource(R.drawable.on_title3_pt);
                    }
                    text.setText(getResources().getString(R.string.vc_tem_videos_gratis_tablet));
                } else {
                    title.setText(getResources().getString(R.string.divirtase));
                    text.setText(getResources().getString(R.string.vc_tem_videos_gratis));
                }
                button.setText(getResources().getString(R.string.ver_agora));

                // Only pt and es have a video image. For any other language the switcher keeps
                // on_characters2.
                switch (Application.mLanguage){
                    case "pt":
                        imageSwitcher.setImageResource(R.drawable.on_video_pt);
                        break;
                    case "es":
                        imageSwitcher.setImageResource(R.drawable.on_video_es);
                        break;
                }
                break;
        }
    }

    public void setupImageSwitcher() {
        try {
            // The factory must be set before setImageResource, because ImageSwitcher creates its
            // child ImageViews through it.
            imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    ImageView imageView = new ImageView(zuActivity);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    return imageView;
                }
            });
            imageSwitcher.setImageResource(firstImage);
            setupAnimations();
            // The animations are attached after the first image is set, so that image appears
            // without sliding.
            imageSwitcher.setInAnimation(in);
            imageSwitcher.setOutAnimation(out);
        } catch (NullPointerException e) {
            // A NullPointerException is swallowed here and is reported only when the switcher
            // itself is missing.
            if (imageSwitcher == null)
                System.err.println("ImageSwitcher null");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupAnimations() {
        in = AnimationUtils.loadAnimation(zuActivity,
                R.anim.slide_in);
        out = AnimationUtils.loadAnimation(zuActivity,
                R.anim.slide_out);
    }

    public void onClickAdvanceOnboard(View view, ZUProduct mProduct) {

        if (stage == numPages - 1) {

            Intent intent;
            isFirstTime = false;
            // Stored in the app's preferences. commit writes before the video starts.
            ZUApplication.getPreferences().edit()
                    .putBoolean(zuActivity.getPackageName() + ".seenTutorial", true)
                    .commit();

            // The playlist receives the product passed in by the click handlers, which is always
            // the one returned by getProductToPlay.
            ZUPlaylistManager.getInstance().setItems(mProduct);

            intent = new Intent(zuActivity, getVideoClass());

            zuActivity.startActivity(intent);
            // Removes the onboarding fragment once the video activity has been started.
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();

        } else {
            onPageChangedListener();
            stage++;
        }
    }


    /**
     * Looks for a VideoActivity class named after the app package through reflection, and falls
     * back to the library's ZUVideoActivity when none exists.
     */
    private Class getVideoClass() {

        Class klass;
        try {
            klass = Class.forName(ZUApplication.getContext().getPackageName() + ".VideoActivity");
        } catch (ClassNotFoundException e) {
            klass = ZUVideoActivity.class;
        }

        return klass;
    }

    public ZUProduct getProductToPlay() {
        return ZUProductManager.getInstance().getProductWithID("br.com.belvizo.palavracantada.vamosbrincar.acorda");
    }
}
