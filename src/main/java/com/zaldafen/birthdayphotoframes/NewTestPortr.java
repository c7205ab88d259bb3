/*
 * An Android screen lets the user place a photo under a chosen birthday frame, add stickers, and
 * save the composed view as a JPEG before opening FinalScreen with the saved path. onCreate sizes
 * the layout from the screen height, shows the frame picked earlier through FrameIndex, loads the
 * photo passed in the "image" extra, and wires the buttons. The frame and sticker buttons each
 * build a fresh RecyclerView adapter that writes straight into backgroundView or stickerView. The
 * gallery button goes out through a chooser and returns in onActivityResult. Saving renders the
 * frame container to a file. Depending on AdDecider it either goes straight to FinalScreen or
 * waits on a one-second timer for an interstitial, with timer, adLoaded, progressDialog and
 * savedPath shared between the ticks, the ad listener and the save handler.
 */
package com.zaldafen.birthdayphotoframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.system.ErrnoException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zaldafen.birthdayphotoframes.Final.FinalScreen;
import com.zaldafen.birthdayphotoframes.Sticker.DrawableSticker;
import com.zaldafen.birthdayphotoframes.Sticker.StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewTestPortr extends Activity {

    CollageView collageView;
    LinearLayout frameLayout;
    Animation clickAnimation;
    /**
     * Holds the drawing-cache bitmap of frameLayout captured by the most recent save, which is
     * then compressed to JPEG.
     */
    Bitmap drawingBitmap;
    ImageView visibilityToggle;
    /**
     * Non-null only while a save is waiting for an interstitial; the ticks, the ad failure
     * callback and the save error path all treat null as "the wait is over".
     */
    Timer timer;
    Handler handler;
    int screenHeight, screenWidth;
    /**
     * Path of the last JPEG written. It is passed to FinalScreen as the "saved" extra and stays at
     * the previous value, or null, when a write fails.
     */
    String savedPath;
    DisplayMetrics displayMetrics;
    LinearLayout frameContainer;
    private GridView gridView;

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog exitDialog;
    private View dialogView;

    ImageView overlayView;
    LinearLayout bottomLayout;
    InterstitialAd interstitialAd;
    /**
     * Set by onAdLoaded and read by the next timer tick; it is reset to false on every way out of
     * the wait.
     */
    boolean adLoaded;
    /**
     * Counts timer ticks since startWaitTimer reset it to 0; a value above 7 ends the wait without
     * an ad.
     */
    private int tickCount = 0;

    // Permissions
    private static final int PERMISSIONS_REQUEST = 0;
    /**
     * Request code for the image chooser. onActivityResult only runs its pick handling when the
     * result carries this code.
     */
    private static final int PICK_IMAGE_REQUEST = 200;

    /**
     * pickedUri is the URI from the latest pick result. imageUri is the photo last accepted for
     * display, which is restored when a pick is cancelled.
     */
    Uri pickedUri, imageUri;
    ProgressDialog progressDialog;
    ImageView galleryButton, stickerButton, glitterImage, frameButton, saveButton, overlayImage;
    ImageView backgroundView;

    /**
     * Decides on each save whether the interstitial path is taken.
     */
    AdDecider adManager;

    RelativeLayout frameListLayout, stickerListLayout, relativeLayoutOne, relativeLayoutTwo, relativeLayoutThree;
    RecyclerView frameRecycler, stickerRecycler, stickerCategoryRecycler;
    StickerAdapter stickerAdapter;
    FrameAdapter frameAdapter;

    // Font
    String[] fontFiles = new String[]{"font1.ttf",
            "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf",
            "font6.ttf", "font7.ttf", "font8.ttf"};

    // Frames
    public static int[] frameImages = new int[]{R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3,
            R.mipmap.frame_4, R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8,
            R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12, R.mipmap.frame_13,
            R.mipmap.frame_14, R.mipmap.frame_15, R.mipmap.frame_16};

    /**
     * Reset to false by both adapters after a pick; no read of it appears in the class.
     */
    boolean stickerSelected = false;

    // Sticker
    private StickerView stickerView;
    /**
     * Sticker thumbnails shown by StickerAdapter, 42 entries. The order is the same as
     * StickerAdapter.stickerResIds, which the click handler indexes with the same position.
     */
    public static int[] stickerImages = new int[]{R.mipmap.sticker_10, R.mipmap.sticker_0,
            R.mipmap.sticker_11, R.mipmap.sticker_1, R.mipmap.sticker_12, R.mipmap.sticker_2,
            R.mipmap.sticker_13, R.mipmap.sticker_3, R.mipmap.sticker_14,
            R.mipmap.sticker_4, R.mipmap.sticker_15, R.mipmap.sticker_5,
            R.mipmap.sticker_16, R.mipmap.sticker_6, R.mipmap.sticker_17,
            R.mipmap.sticker_7, R.mipmap.sticker_18, R.mipmap.sticker_8,
            R.mipmap.sticker_19, R.mipmap.sticker_9,
            R.mipmap.srickers_20, R.mipmap.srickers_21, R.mipmap.srickers_22,
            R.mipmap.srickers_23, R.mipmap.srickers_24, R.mipmap.srickers_25,
            R.mipmap.srickers_26, R.mipmap.srickers_27, R.mipmap.srickers_28,
            R.mipmap.srickers_29, R.mipmap.srickers_30, R.mipmap.srickers_31,
            R.mipmap.srickers_33, R.mipmap.srickers_34, R.mipmap.srickers_35,
            R.mipmap.srickers_36, R.mipmap.srickers_37, R.mipmap.srickers_38,
            R.mipmap.srickers_39, R.mipmap.srickers_40, R.mipmap.srickers_41, R.mipmap.srickers_42};


    /**
     * Thumbnail images for the frame list, 16 entries aligned by index with frameImages;
     * FrameAdapter shows these and applies the matching full frame.
     */
    int[] frameIcons = new int[]{R.mipmap.frame_1_icon, R.mipmap.frame_2_icon, R.mipmap.frame_3_icon,
            R.mipmap.frame_4_icon, R.mipmap.frame_5_icon, R.mipmap.frame_6_icon, R.mipmap.frame_7_icon,
            R.mipmap.frame_8_icon, R.mipmap.frame_9_icon, R.mipmap.frame_10_icon, R.mipmap.frame_11_icon,
            R.mipmap.frame_12_icon, R.mipmap.frame_13_icon, R.mipmap.frame_14_icon, R.mipmap.frame_15_icon,
            R.mipmap.frame_16_icon};


    /**
     * Shows a progress dialog and starts polling once per second for a loaded interstitial, giving
     * up after eight ticks. It must be called on the main thread, because the Handler made here
     * binds to the calling thread's looper.
     */
    private void startWaitTimer() {
        // The last argument makes the dialog non-cancelable, so the user cannot dismiss it while
        // the wait runs; only the tick, the ad failure callback or the save error path close it.
        progressDialog = ProgressDialog.show(NewTestPortr.this, null, "please wait...", false, false);
        timer = new Timer();
        tickCount = 0;
        adLoaded = false;
        // Ticks are posted to this Handler so their work runs on the thread that started the wait.
        // In the save click that is the main thread, so no tick can run until the click handler,
        // including the file write, has returned.
        handler = new Handler();
        // First run at delay 0, then every 1000 ms. The TimerTask itself runs on the Timer's own
        // thread, which is why it only posts to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // A tick posted before the timer was cancelled does nothing.
                        if (timer == null) return;
                        tickCount++;


                        // adLoaded is set to true only by the listener's onAdLoaded() body. The ad
                        // is shown on the next tick after that. The flag is then cleared so a
                        // later tick cannot show it again. Once the timer is cancelled here,
                        // moving on to FinalScreen is left to the listener bodies.
                        if (adLoaded) {
                            interstitialAd.show();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            adLoaded = false;
                        }

                        // The fallback fires on the eighth tick: tickCount reaches 8 at about 7000
                        // ms. Unless the ad was shown on that tick, it goes to FinalScreen.
                        else if (tickCount > 7) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            adLoaded = false;

                            // The fallback path passes savedPath, which the save click has already
                            // set before any tick could run.
                            Intent in = new Intent(NewTestPortr.this, FinalScreen.class);
                            in.putExtra("saved", savedPath);
                            startActivity(in);
                            overridePendingTransition(R.anim.start, R.anim.end);

                        }

                    }
                });
            }
        }, 0, 1000);


    }

    /**
     * Builds a chooser over every activity that answers ACTION_GET_CONTENT for images, using the
     * system documents activity as the main target when it is present.
     */
    private Intent createImagePickerIntent() {

        Intent intent = null;

        List<Intent> intents = new ArrayList<>();
        PackageManager pm = getPackageManager();
        // Each resolved activity gets its own explicit copy of this intent with the component and
        // package set, so the chooser lists them as separate entries.
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = pm.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intentGallery = new Intent(galleryIntent);
            intentGallery.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intentGallery.setPackage(res.activityInfo.packageName);
            intents.add(intentGallery);
        }

        intent = intents.get(intents.size() - 1);
        for (Intent i : intents) {
            if (i.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                intent = i;
                break;
            }
        }
        // The main target is removed so it is not offered a second time among the initial intents.
        intents.remove(intent);

        Intent chooserIntent = Intent.createChooser(intent, "Select source");
        // The remaining explicit intents appear in the chooser as extra options next to the main
        // target.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));

        return chooserIntent;
    }

    /**
     * Returns a file URI for pickImageResult.jpeg in the external cache directory, or null when
     * that directory is unavailable. getImageUriFromResult uses it for results treated as camera
     * captures.
     */
    private Uri getCameraOutputUri() {

        File outFile = null;
        File outputDir = getExternalCacheDir();
        if (outputDir != null) {
            outFile = new File(outputDir.getPath(), "pickImageResult.jpeg");

        }
        return outFile != null ? Uri.fromFile(outFile) : null;
    }

    /**
     * Builds and shows the confirmation dialog each time back is pressed. "No" only closes it;
     * "Yes" closes it and starts Main2Activity with its own transition.
     */
    private void showExitDialog() {

        dialogBuilder = new AlertDialog.Builder(this);
        dialogView = getLayoutInflater().inflate(R.layout.editscreen, null);
        dialogBuilder.setView(dialogView);
        exitDialog = dialogBuilder.create();
        final Button noButton = (Button) dialogView.findViewById(R.id.no);
        final Button yesButton = (Button) dialogView.findViewById(R.id.Yes);

        // A transparent window background lets the inflated editscreen layout supply the dialog's
        // visible shape.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                noButton.startAnimation(clickAnimation);
                exitDialog.cancel();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                yesButton.startAnimation(clickAnimation);
                exitDialog.cancel();
                Intent i = new Intent(NewTestPortr.this, Main2Activity.class);
                startActivity(i);
                overridePendingTransition(R.anim.start1, R.anim.end1);
            }
        });
        exitDialog.show();
    }

    /**
     * Get the URI of the selected image from {@link #createImagePickerIntent()}.<br/>
     * Will return the correct URI for camera and gallery image.
     *
     * @param data the returned data of the activity result
     */
    public Uri getImageUriFromResult(Intent data) {
        // A result counts as a camera capture when there is no data intent, no data URI, or the
        // action is ACTION_IMAGE_CAPTURE. For example, a gallery result carrying a content URI
        // returns that URI, while a null intent returns the cache file URI.
        boolean isCamera =
                data == null || data.getData() == null || (data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE));
        if (isCamera) {
            return getCameraOutputUri();
        } else {
            return data.getData();
        }
    }

    /**
     * Test if we can open the given Android URI to test if permission required error is thrown.<br>
     * Only relevant for API version 23 and above.
     */
    @SuppressLint("NewApi")
    public boolean isUriUnreadable(Uri uri) {
        // Only a FileNotFoundException whose cause is an ErrnoException makes this true. Any other
        // failure, or a successful open, leaves it false.
        boolean unreadable = false;
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException) {
                unreadable = true;
            }
        } catch (Exception e) {
            // unexpected error, assume it's readable
        } finally {
            // When the open failed, inputStream is still null. The close call then throws, and the
            // inner catch absorbs it, so the result is decided by the first try alone.
            try {
                inputStream.close();
            } catch (Exception e) {
                // unexpected error, assume it's readable
            }
        }

        return unreadable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Trace for a pick: RESULT_OK (-1) shows the new URI and then returns at the
        // RESULT_CANCELED check. RESULT_CANCELED (0) re-shows imageUri, the photo displayed before
        // the chooser opened. Any other code just returns.
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The view is cleared before the new URI is applied.
                collageView.setImageURI(null);
                pickedUri = getImageUriFromResult(data);
                imageUri = null;
                // The new pick becomes the photo restored by a later cancelled pick.
                imageUri = pickedUri;
                collageView.setImageURI(pickedUri);
                // For API >= 23 we need to check specifically that we have permissions to read external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The && short-circuits, so the URI is only probed for readability when
                    // READ_EXTERNAL_STORAGE has not been granted.
                    boolean requirePermissions = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                            isUriUnreadable(pickedUri);
                    if (requirePermissions) {
                        // request permissions
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
                    }
                }
            }
            if (resultCode != Activity.RESULT_CANCELED) {
                return;
            }
            // Looks up the same R.id.collageView1 view that onCreate stored, then puts the
            // previous photo back.
            collageView = (CollageView) findViewById(R.id.collageView1);
            collageView.setImageURI(imageUri);
        } else {
            // Results with any other request code re-apply the last picked URI, which is null if
            // nothing has been picked yet.
            collageView.setImageURI(pickedUri);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the confirmation dialog.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newtestport);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adManager = new AdDecider(this);
        displayMetrics = new DisplayMetrics();
        // heightPixels and widthPixels are in physical pixels, and the thresholds below, like the
        // fixed heights they choose, are compared in those pixels.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        collageView = (CollageView) findViewById(R.id.collageView1);
        relativeLayoutOne = (RelativeLayout) findViewById(R.id.relativelayout);
        relativeLayoutTwo = (RelativeLayout) findViewById(R.id.relativetwo);
        relativeLayoutThree = (RelativeLayout) findViewById(R.id.relativethree);
        frameContainer = (LinearLayout) findViewById(R.id.frame);

        // Picks fixed pixel heights by screen height. For example, a 1920-pixel-high screen fails
        // the 2000 test and passes the 1700 test, giving a 1060-pixel frame area and a 430-pixel
        // second panel. Anything below 1700 gets 720 and 350. FrameViewHolder uses the same
        // thresholds for thumbnail widths.
        if(screenHeight >= 2000){
            frameContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,1100));
            relativeLayoutTwo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,600));
            relativeLayoutThree.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else if (screenHeight >= 1700){
            frameContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,1060));
            relativeLayoutTwo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,430));
            relativeLayoutThree.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else {
            frameContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,720));
            relativeLayoutTwo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,350));
            relativeLayoutThree.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        backgroundView = (ImageView) findViewById(R.id.collageBgView);
        frameButton = (ImageView) findViewById(R.id.imgFrame);
        frameListLayout = (RelativeLayout) findViewById(R.id.recycleframes);
        stickerListLayout = (RelativeLayout) findViewById(R.id.recycleframes1);
        frameRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        stickerRecycler = (RecyclerView) findViewById(R.id.recycler_view1);
        stickerCategoryRecycler = (RecyclerView) findViewById(R.id.stickers_recycleview);
        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        overlayImage = (ImageView) findViewById(R.id.imgOverlay);
        glitterImage = (ImageView) findViewById(R.id.glitter);
        stickerButton = (ImageView) findViewById(R.id.imgSticker);
        saveButton = (ImageView) findViewById(R.id.imgSave);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Same R.id.frame view as frameContainer. This reference is the one rendered into the
        // saved JPEG.
        frameLayout = (LinearLayout) findViewById(R.id.frame);
        gridView = (GridView) findViewById(R.id.gridViews);
        textButton = (ImageView) findViewById(R.id.imgText);
        rootLayout = (LinearLayout) findViewById(R.id.mRootLayout);
        overlayView = (ImageView) findViewById(R.id.imgOverlayView);
        bottomLayout = (LinearLayout) findViewById(R.id.relative);
        visibilityToggle = (ImageView) findViewById(R.id.visibility);
        bottomLayout.setVisibility(View.VISIBLE);
        // The toggle starts hidden with the bottom bar shown. Its touch listener only has an
        // effect once the view is made visible.
        visibilityToggle.setVisibility(View.GONE);
        stickerView = findViewById(R.id.stickerrrr);
        // Sticker handles are shown while editing. The save click hides them before the capture so
        // they do not appear in the JPEG.
        stickerView.setControlsVisible(true);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);


        clickAnimation = AnimationUtils.loadAnimation(NewTestPortr.this, R.anim.bounce_animation2);

        // FrameIndex.selectedFrame must be read before the reset below and must be in 0..15, the
        // range of frameImages. Resetting it to 0 makes the next opening start at the first frame
        // unless it is set again.
        backgroundView.setImageResource(frameImages[FrameIndex.selectedFrame]);

        FrameIndex.selectedFrame = 0;

        // The incoming photo also becomes imageUri, so a cancelled pick restores it.
        imageUri = getIntent().getParcelableExtra("image");
        if (imageUri != null) {
            collageView.setImageURI(imageUri);
        }

        collageView.setOnTouchListener(new CollageTouchListener());

        // The frame list is shown and the button marked pressed at once. The delayed click below
        // then fills the list, because frameButton's listener is registered later in this same
        // onCreate, before the 1000 ms delay ends.
        frameListLayout.setVisibility(View.VISIBLE);
        frameButton.setPressed(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frameButton.performClick();
            }
        }, 1000);

        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameButton.startAnimation(clickAnimation);

                frameListLayout.setVisibility(View.VISIBLE);
                stickerListLayout.setVisibility(View.GONE);


                // A new adapter is created on every click. It shows the frameIcons thumbnails and,
                // on a tap, sets the matching full frame on backgroundView.
                frameAdapter = new FrameAdapter(NewTestPortr.this, frameIcons, backgroundView, frameListLayout);

                LinearLayoutManager horizontalLayoutManagaer
                        = new LinearLayoutManager(NewTestPortr.this, LinearLayoutManager.HORIZONTAL, false);
                frameRecycler.setLayoutManager(horizontalLayoutManagaer);
                frameRecycler.setAdapter(frameAdapter);

            }
        });

        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryButton.startAnimation(clickAnimation);

                Intent intent = createImagePickerIntent();
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stickerButton.startAnimation(clickAnimation);
                frameListLayout.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.VISIBLE);

                // Thumbnails come from stickerImages, and a tap adds the matching drawable to
                // stickerView. The two-row horizontal grid below lays them out in pairs.
                stickerAdapter = new StickerAdapter(NewTestPortr.this, stickerImages, stickerView, stickerListLayout);


                GridLayoutManager gridLayoutManager
                        = new GridLayoutManager(NewTestPortr.this, 2, GridLayoutManager.HORIZONTAL, false);
                stickerRecycler.setLayoutManager(gridLayoutManager);
                stickerRecycler.setAdapter(stickerAdapter);

            }

        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveButton.startAnimation(clickAnimation);

                stickerView.setControlsVisible(false);

                // When shouldShowAd is true, the save is followed by a wait for an interstitial
                // and FinalScreen is opened by a tick or an ad callback. Otherwise the save is
                // followed directly by FinalScreen.
                if (adManager.shouldShowAd()) {
                    // The wait starts before the file is written. Its first tick is queued behind
                    // this click handler, so savedPath is already set, or the timer already
                    // cancelled, when the tick runs.
                    startWaitTimer();


                    MobileAds.initialize(NewTestPortr.this, getString(R.string.AdmobAppID));
                    interstitialAd = new InterstitialAd(NewTestPortr.this);
                    interstitialAd.setAdUnitId(getString(R.string.AdmobInterstitialsave));

                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    // Loading is asynchronous; the listener set right after still receives the
                    // outcome, which arrives through the callbacks below.
                    interstitialAd.loadAd(adRequest);


                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {

                            // Once the wait has ended, FinalScreen is open or the save failed.
                            if (timer == null) return;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            adLoaded = false;
                            bottomLayout.setVisibility(View.VISIBLE);
                            Intent in = new Intent(NewTestPortr.this, FinalScreen.class);
                            in.putExtra("saved", savedPath);
                            startActivity(in);

                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdClosed() {
                            // Closing the ad is the normal exit on the ad path. The tick that
                            // showed the ad has already cancelled the timer and the dialog.
                            adLoaded = false;
                            bottomLayout.setVisibility(View.VISIBLE);
                            Intent in = new Intent(NewTestPortr.this, FinalScreen.class);
                            in.putExtra("saved", savedPath);
                            startActivity(in);
                            overridePendingTransition(R.anim.start, R.anim.end);

                        }

                        @Override
                        public void onAdLoaded() {

                            // Only records the load; the next timer tick shows the ad.
                            adLoaded = true;
                        }
                    });

                    // frameLayout is rendered into the drawing-cache bitmap that is written out
                    // below.
                    frameLayout.setDrawingCacheEnabled(true);
                    drawingBitmap = frameLayout.getDrawingCache();

                    try {
                        // Output goes to a "Birthday Photo Frames" folder at the external storage
                        // root. If mkdirs cannot create it, opening the output stream throws and
                        // the catch below handles it.
                        File dir = new File(Environment.getExternalStorageDirectory() + "/Birthday Photo Frames");

                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The name has one-second resolution, so two saves within the same second
                        // produce the same file name and the second write replaces the first.
                        SimpleDateFormat s = new SimpleDateFormat("ddMMyyyy_HHmmss");
                        String format = s.format(new Date());
                        String fileName = "Square_" + format + ".jpg";
                        File outFile = new File(dir.getAbsolutePath() + "/" + fileName);
                        Log.e("path...", outFile.getAbsolutePath() + "");
                        // try-with-resources closes the stream even if compress throws. JPEG
                        // quality 100 is the highest setting.
                        try (FileOutputStream out = new FileOutputStream(outFile)) {
                            drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        // Asks the media scanner to index the new file so other apps can see it;
                        // the callback only logs the result.
                        MediaScannerConnection.scanFile(NewTestPortr.this, new String[]{outFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);

                            }
                        });

                        Toast.makeText(NewTestPortr.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                        // savedPath is updated only after a successful write.
                        savedPath = outFile.getPath();
                        // The drawing cache is turned off again so the next save builds a fresh
                        // capture of the current layout.
                        frameLayout.setDrawingCacheEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Ends the wait, so nothing opens FinalScreen.
                        timer.cancel();
                        timer = null;
                        // Safe to call here because startWaitTimer created and showed the dialog
                        // earlier in this same click.
                        progressDialog.cancel();
                        showSaveFailed();
                    }

                } else {

                    // Same capture and write as the ad branch, but success leads straight to
                    // FinalScreen from this handler.
                    frameLayout.setDrawingCacheEnabled(true);
                    drawingBitmap = frameLayout.getDrawingCache();

                    try {
                        File dir = new File(Environment.getExternalStorageDirectory() + "/Birthday Photo Frames");

                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        SimpleDateFormat s = new SimpleDateFormat("ddMMyyyy_HHmmss");
                        String format = s.format(new Date());
                        String fileName = "Square_" + format + ".jpg";
                        File outFile = new File(dir.getAbsolutePath() + "/" + fileName);
                        Log.e("path...", outFile.getAbsolutePath() + "");
                        try (FileOutputStream out = new FileOutputStream(outFile)) {
                            drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        MediaScannerConnection.scanFile(NewTestPortr.this, new String[]{outFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);

                            }
                        });

                        Toast.makeText(NewTestPortr.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                        bottomLayout.setVisibility(View.VISIBLE);
                        savedPath = outFile.getPath();
                        frameLayout.setDrawingCacheEnabled(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showSaveFailed();
                        // Returning keeps the editor open. savedPath is not updated, and
                        // FinalScreen is not started.
                        return;
                    }

                    // Handles are restored on this path just before leaving for FinalScreen.
                    stickerView.setControlsVisible(true);
                    Intent in = new Intent(NewTestPortr.this, FinalScreen.class);
                    in.putExtra("saved", savedPath);
                    startActivity(in);
                    overridePendingTransition(R.anim.start, R.anim.end);

                }

            }
        });


        // While the toggle is held down, the bottom bar is hidden; releasing shows it again.
        // Returning true for every event consumes the whole gesture, so the ACTION_UP that
        // restores the bar is delivered here.
        visibilityToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_UP: {
                        bottomLayout.setVisibility(View.VISIBLE);
                        return true;
                    }

                    case MotionEvent.ACTION_DOWN: {
                        bottomLayout.setVisibility(View.GONE);
                        return true;
                    }
                }
                return true;
            }
        });

    }


    private LinearLayout rootLayout;

    SeekBar seekBar;

    ImageView textButton;

    // The editor stays open, with the sticker handles back, and says the image was not saved.
    private void showSaveFailed() {
        // Same cleanup as the success path, so a failed capture does not leave the cache enabled.
        frameLayout.setDrawingCacheEnabled(false);
        stickerView.setControlsVisible(true);
        Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Adapter for the sticker list: binds each thumbnail with Glide and, on a tap, adds that
     * sticker to the target StickerView.
     */
    public class StickerAdapter extends RecyclerView.Adapter {

        /**
         * A second copy of the 42 sticker ids in the same order as NewTestPortr.stickerImages.
         * Taps index this array with the position of the thumbnail in stickerIds, so the two must
         * stay aligned.
         */
        int stickerResIds[] = new int[]{R.mipmap.sticker_10, R.mipmap.sticker_0,
                R.mipmap.sticker_11, R.mipmap.sticker_1, R.mipmap.sticker_12, R.mipmap.sticker_2,
                R.mipmap.sticker_13, R.mipmap.sticker_3, R.mipmap.sticker_14,
                R.mipmap.sticker_4, R.mipmap.sticker_15, R.mipmap.sticker_5,
                R.mipmap.sticker_16, R.mipmap.sticker_6, R.mipmap.sticker_17,
                R.mipmap.sticker_7, R.mipmap.sticker_18, R.mipmap.sticker_8,
                R.mipmap.sticker_19, R.mipmap.sticker_9,
                R.mipmap.srickers_20, R.mipmap.srickers_21, R.mipmap.srickers_22,
                R.mipmap.srickers_23, R.mipmap.srickers_24, R.mipmap.srickers_25,
                R.mipmap.srickers_26, R.mipmap.srickers_27, R.mipmap.srickers_28,
                R.mipmap.srickers_29, R.mipmap.srickers_30, R.mipmap.srickers_31,
                R.mipmap.srickers_33, R.mipmap.srickers_34, R.mipmap.srickers_35,
                R.mipmap.srickers_36, R.mipmap.srickers_37, R.mipmap.srickers_38,
                R.mipmap.srickers_39, R.mipmap.srickers_40, R.mipmap.srickers_41, R.mipmap.srickers_42};

        int[] stickerIds;
        Activity context;
        RelativeLayout listLayout;
        StickerView stickerTarget;

        public StickerAdapter(NewTestPortr newImageActivity, int[] stickerIds,
                              StickerView stickerView, RelativeLayout stickerListLayout) {
            context = newImageActivity;
            this.stickerIds = stickerIds;
            this.stickerTarget = stickerView;
            this.listLayout = stickerListLayout;
        }

        @Override
        public int getItemCount() {
            // The list length follows the array passed in, which must not be longer than
            // stickerResIds, or a tap would index past its end.
            return stickerIds.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            return createStickerViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates StickerViewHolder
            // instances.
            onBindStickerViewHolder((StickerViewHolder) holder, position);
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public StickerViewHolder(View itemView) {
                super(itemView);
                // The item layout's image view has the id R.id.imgSticker.
                imageView = (ImageView) itemView.findViewById(R.id.imgSticker);
            }
        }

        public void onBindStickerViewHolder(StickerViewHolder holder, final int position) {
            // Glide loads the thumbnail from the resource id at this position in stickerIds.
            Glide.with(NewTestPortr.this)
                    .load(stickerIds[position])
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tap captures position at bind time and adds a new DrawableSticker from
                    // stickerResIds, so each tap adds another copy to the sticker view.
                    Drawable drawable = ContextCompat.getDrawable(NewTestPortr.this, stickerResIds[position]);
                    stickerTarget.addSticker(new DrawableSticker(drawable));

                    stickerSelected = false;

                }
            });

        }

        public StickerViewHolder createStickerViewHolder(
                ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticker_category_item_view3, parent, false);
            return new StickerViewHolder(view);

        }


    }

    /**
     * Adapter for the frame list: binds each thumbnail and, on a tap, makes the target ImageView
     * visible and shows the matching full-size frame.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        /**
         * Full frames in the same order as NewTestPortr.frameImages. Taps index this array with
         * the position of the thumbnail in frameIds.
         */
        int frameResIds[] = new int[]{R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3,
                R.mipmap.frame_4, R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8,
                R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12, R.mipmap.frame_13,
                R.mipmap.frame_14, R.mipmap.frame_15, R.mipmap.frame_16};

        int[] frameIds;
        Activity context;
        RelativeLayout listLayout;
        ImageView frameTarget;

        public FrameAdapter(NewTestPortr newImageActivity, int[] frameIds,
                            ImageView frameView, RelativeLayout frameListLayout) {
            this.frameIds = frameIds;
            context = newImageActivity;
            this.frameTarget = frameView;
            this.listLayout = frameListLayout;
        }

        @Override
        public int getItemCount() {
            // frameIds is frameIcons from the caller (16 entries), matching the 16 entries of
            // frameResIds.
            return frameIds.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            return createFrameViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates FrameViewHolder
            // instances.
            onBindFrameViewHolder((FrameViewHolder) holder, position);
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public FrameViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgSticker);

                // Uses the same pixel thresholds as onCreate. For example, a 1920-pixel-high
                // screen gives 440-pixel-wide thumbnails, one of 2000 or more gives 590, and
                // anything below 1700 gives 340.
                if (screenHeight >= 2000) {
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(590, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (screenHeight >= 1700) {
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(440, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(340, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        public void onBindFrameViewHolder(FrameViewHolder holder, final int position) {
            // The thumbnail comes from frameIds, while the tap below applies the full frame from
            // frameResIds at the same position.
            Glide.with(NewTestPortr.this)
                    .load(frameIds[position])
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The frame view is made visible before the new frame image is set on it.
                    frameTarget.setVisibility(View.VISIBLE);
                    frameTarget.setImageResource(frameResIds[position]);
                    stickerSelected = false;
                }
            });

        }

        public FrameViewHolder createFrameViewHolder(
                ViewGroup parent, int viewType) {

            // Frame items use their own item layout, which has the same R.id.imgSticker image view
            // id as the sticker items.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticker_category_item_view2, parent, false);
            return new FrameViewHolder(view);

        }

    }


}
