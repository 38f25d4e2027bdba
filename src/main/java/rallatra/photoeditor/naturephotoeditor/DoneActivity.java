/*
 * Final screen after a save: it shows the bitmap left in AppConstants.shareBitmap and offers
 * share, folder and home actions, each of which plays the push animation on its button first.
 * Share sends the file at AppConstants.savedImagePath through a chooser. Folder and home finish
 * the earlier screens through their static activity fields, then start FolderActivity or
 * MainActivity. Home and back both go through showAdOrGoHome, so a loaded interstitial is shown
 * first and its close callback then does the navigation.
 */
package rallatra.photoeditor.naturephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import mehdi.sakout.fancybuttons.FancyButton;

public class DoneActivity extends Activity {
    Animation buttonAnimation;
    AdRequest adRequest;
    AdView bannerAd;
    /**
     * Public and static, so any class can reach the latest instance; it is set in initViews and
     * not cleared in this class.
     */
    public static Activity currentActivity;
    FancyButton folderButton, homeButton, shareButton;
    InterstitialAd interstitialAd;
    ImageView shareImage;

    private void initViews() {
        setContentView(R.layout.activity_final);
        currentActivity = this;
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        loadAds();
        shareImage = (ImageView) findViewById(R.id.share_image);
        // The preview stays empty when no bitmap was stored; EditorActivity fills shareBitmap from
        // the captured canvas before it opens this screen.
        if (AppConstants.shareBitmap != null) {
            shareImage.setImageBitmap(AppConstants.shareBitmap);
        }
        shareButton = (FancyButton) findViewById(R.id.share);
        folderButton = (FancyButton) findViewById(R.id.folder_folder);
        homeButton = (FancyButton) findViewById(R.id.home);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                shareImageFile();
            }
        });
        folderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                goToFolder();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                showAdOrGoHome();
            }
        });
    }

    private void loadAds() {
        bannerAd = (AdView) findViewById(R.id.banner_ad);
        adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        // Loading starts when the screen opens; showAdOrGoHome only shows the ad once isLoaded()
        // reports true, and goes home directly before that.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        interstitialAd.setAdListener(new AdListener() {
            public void a() {
            }

            public void onAdFailedToLoad(int i) {
            }

            // Closing a shown ad is what completes the home navigation that showAdOrGoHome
            // started.
            public void onAdClosed() {
                super.onAdClosed();
                goToMain();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * When the interstitial is shown, going home waits for the listener's onAdClosed() callback.
     * When there is no ad or it is not loaded yet, the user goes home at once.
     */
    private void showAdOrGoHome() {
        if (this.interstitialAd != null) {
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
                return;
            } else {
                goToMain();
                return;
            }
        }
        goToMain();
    }

    protected void shareImageFile() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // Relies on savedImagePath, which EditorActivity.saveImageToFile sets before writing; the
        // trimmed path is wrapped as a file: URI for the share intent.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppConstants.savedImagePath.trim())));
        startActivity(Intent.createChooser(share, "Share via"));
    }

    protected void goToFolder() {
        // Each tracked screen that is still recorded is finished (null means none was stored), so
        // going back from FolderActivity does not return to the editing screens.
        if (FolderActivity.activity != null) {
            FolderActivity.activity.finish();
        }
        if (FrameActivity.activity != null) {
            FrameActivity.activity.finish();
        }
        if (EditorActivity.activity != null) {
            EditorActivity.activity.finish();
        }
        if (TextActivity.currentActivity != null) {
            TextActivity.currentActivity.finish();
        }
        startActivity(new Intent(this, FolderActivity.class));
        finish();
    }

    protected void goToMain() {
        // Same clean-up as goToFolder plus MainActivity itself, so the newly started MainActivity
        // replaces any older one.
        if (MainActivity.activity != null) {
            MainActivity.activity.finish();
        }
        if (FolderActivity.activity != null) {
            FolderActivity.activity.finish();
        }
        if (FrameActivity.activity != null) {
            FrameActivity.activity.finish();
        }
        if (EditorActivity.activity != null) {
            EditorActivity.activity.finish();
        }
        if (TextActivity.currentActivity != null) {
            TextActivity.currentActivity.finish();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Called after finish() so the backward slide animation applies to leaving this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onBackPressed() {
        // The default back handling runs first, then the same ad-or-home path as the home button.
        super.onBackPressed();
        showAdOrGoHome();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
