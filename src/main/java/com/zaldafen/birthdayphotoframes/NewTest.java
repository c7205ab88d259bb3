/*
 * Runs a photo-frame editor: a picked image shows in the collage view under a chosen frame
 * background, stickers can be placed on a sticker view, and the whole frame layout is saved as a
 * JPEG on external storage. Images arrive through the "image" launch extra or through a chooser
 * started with request code 200 and read back in onActivityResult. Frames and stickers share one
 * list panel, toggled through menuOpen and filled by the two inner adapters, whose item clicks
 * close it again. With an ad due, waitForAd, the interstitial listener and the save share timer,
 * adReady, progressDialog and savedPath, and a null timer marks the wait as over. The save button
 * leads to FinalScreen with the saved path in the "saved" extra, at once or when the ad wait ends,
 * while the back-press dialog saves and opens Main2Activity.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.system.ErrnoException;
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
import com.zaldafen.birthdayphotoframes.Sticker.DeleteIconEvent;
import com.zaldafen.birthdayphotoframes.Sticker.DrawableSticker;
import com.zaldafen.birthdayphotoframes.Sticker.FlipIconEvent;
import com.zaldafen.birthdayphotoframes.Sticker.ScaleIconEvent;
import com.zaldafen.birthdayphotoframes.Sticker.StickerIcon;
import com.zaldafen.birthdayphotoframes.Sticker.StickerView;
import com.zaldafen.birthdayphotoframes.custom.StickerBtn;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewTest extends Activity {
    CollageView collageView;
    /**
     * Static, so it holds the sticker button view of whichever instance ran onCreate most
     * recently.
     */
    public static StickerBtn stickerBtnView;
    LinearLayout frameLayout;

    /**
     * Bitmap taken from frameLayout's drawing cache at each save and then compressed to the JPEG
     * file.
     */
    Bitmap savedBitmap;

    ImageView visibilityButton ;
    ImageView overlayView;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private View dialogView;
    private LinearLayout rootLayout;
    private StickerView stickerView;


    Animation bounceAnimation ;



    Uri imageUri;
    private GridView gridView;

    ImageView frameImage;
    ImageView galleryButton;
    ImageView overlayImage;
    ImageView glitterImage;
    ImageView stickerButton;
    ImageView saveButton;
    ImageView textButton;


    RelativeLayout frameListContainer;
    ImageView collageBackground;
    RecyclerView recyclerView;
    RecyclerView stickersRecyclerView;
    StickerAdapter stickerAdapter;
    FrameAdapter frameAdapter;
    LinearLayout relativeContainer;

    /**
     * Counts the ticks of the current ad wait and is reset to zero each time waitForAd starts.
     */
    private int tickCount=0;

    /**
     * Indexed by FrameIndex.selectedFrame in onCreate, so that index must stay within 0 to 15 for
     * these sixteen frames.
     */
    public static int[] frameImages = new int[]{
        R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3, R.mipmap.frame_4,
            R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8,
            R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12,
            R.mipmap.frame_13, R.mipmap.frame_14, R.mipmap.frame_15, R.mipmap.frame_16
        };
    /**
     * Six entries, so the sticker panel shows six rows; StickerAdapter also reads its own icons
     * array at the same positions when a row is tapped.
     */
    public static int[] stickerIcons = new int[] { R.drawable.ic_arrow_back_white_24dp, R.drawable.ic_arrow_back_white_24dp, R.drawable.ic_arrow_back_white_24dp, R.drawable.ic_arrow_back_white_24dp, R.drawable.ic_arrow_back_white_24dp, R.drawable.ic_arrow_back_white_24dp };

    /**
     * Latest result from the image chooser; the default branch of onActivityResult shows it again.
     */
    Uri pickedUri;
     SeekBar seekBar;
     /**
      * Set only after a file has been written; FinalScreen receives it as the "saved" extra, so a
      * failed save leaves the previous value, or null if nothing was saved before.
      */
     String savedPath;
     ProgressDialog progressDialog;
    /**
     * Non-null only while an ad wait is running; the tick runnable and onAdFailedToLoad both
     * return early once it is null.
     */
    Timer timer;
    Handler handler;

    AdDecider adDecider;
    InterstitialAd interstitialAd;
    /**
     * Set by onAdLoaded and read by the next tick, which shows the ad, so the ad appears up to one
     * second after loading.
     */
    boolean adReady ;

    String[] fontFiles = new String[]{
            "font1.ttf",
            "font2.ttf",
            "font3.ttf",
            "font4.ttf",
            "font5.ttf",
            "font6.ttf",
            "font7.ttf",
            "font8.ttf"
    };


    // Checks every second whether the ad is ready; after more than 7 ticks it gives up and opens the final screen.
    private void waitForAd(){
        // Not cancelable by the user (last argument false), so the dialog stays until a tick,
        // onAdFailedToLoad or a failed save cancels it.
        progressDialog = ProgressDialog.show(this,null,"please wait...",false,false);
        timer = new Timer();
        tickCount=0;
        adReady = false;
        // The handler belongs to the calling UI thread; Timer tasks run on the timer's own
        // background thread, so each tick is posted here to touch views and shared fields on the
        // UI thread.
        handler = new Handler();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted before the timer was cancelled does nothing.
                        if (timer == null) return;
                        tickCount++;
                        if(adReady) {
                            // The ad is shown but FinalScreen is not started here; onAdClosed
                            // opens it once the user dismisses the ad.
                            interstitialAd.show();
                            if (timer!=null){
                                timer.cancel();
                                timer = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.cancel();

                            adReady = false;
                        }
                        // Ticks run at 0, 1, 2 … seconds, and tickCount is raised before this
                        // test. It first passes on the eighth tick, about 7 seconds after the wait
                        // began, unless the ad is shown on that tick.
                        else if(tickCount>7){
                            if (timer!=null){
                                timer.cancel();
                                timer = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.cancel();
                            adReady = false;
                            relativeContainer.setVisibility(View.VISIBLE);
                            visibilityButton.setVisibility(View.VISIBLE);

                            // Timeout path: the ad never became ready, so the user goes on without
                            // it.
                            Intent intent = new Intent(NewTest.this, FinalScreen.class);
                            intent.putExtra("saved",savedPath);
                            startActivity(intent);
                            overridePendingTransition(R.anim.start,R.anim.end);
                        }
                    }
                });
            }
        },0,1000);
    }

    /**
     * Shared by the frame and sticker buttons and by both adapters; because both use one panel,
     * pressing either button while the panel is open only closes it, whatever list it shows.
     */
    boolean menuOpen = false;
    /**
     * Thumbnails handed to FrameAdapter; its positions are also used to index the adapter's
     * frameIds.
     */
    int[] frameThumbs = new int[]{
            R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3, R.mipmap.frame_4,
            R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8,
            R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12,
            R.mipmap.frame_13, R.mipmap.frame_14, R.mipmap.frame_15, R.mipmap.frame_16
    };

    /**
     * Builds an explicit intent for every activity that answers ACTION_GET_CONTENT for images and
     * wraps them in one chooser titled "Select source". At least one activity must resolve, since
     * the list's last element is taken as the default main intent.
     */
    private Intent createPickerIntent() {
        List<Intent> intents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        final List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            intents.add(intent);
        }

        Intent mainIntent = intents.get(intents.size() - 1);
        for (Intent intent : intents) {
            // The system documents UI is preferred as the chooser's main target when it is among
            // the handlers.
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }

        // Removed so the main target is not listed a second time among the extra initial intents.
        intents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        return chooserIntent;
    }
    /**
     * Fixed file name in the external cache directory; returns null when that directory is
     * unavailable, so a camera-type result can resolve to null.
     */
    private Uri getTempImageUri() {
        final File cacheDir = getExternalCacheDir();
        return cacheDir != null ? Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg")) : null;
    }

    /**
     * Back-press confirmation built from the editscreen layout: "no" only closes it, "Yes" saves
     * the frame layout like the save button does and then opens Main2Activity instead of
     * FinalScreen.
     */
    private void showSaveDialog() {
        dialogBuilder = new AlertDialog.Builder(NewTest.this);

        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.editscreen, null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        final Button no = (Button) dialogView.findViewById(R.id.no);
        final Button yes = (Button) dialogView.findViewById(R.id.Yes);

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                no.startAnimation(bounceAnimation);
                dialog.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                yes.startAnimation(bounceAnimation);
                // getDrawingCache only builds a bitmap while the cache is enabled.
                frameLayout.setDrawingCacheEnabled(true);
                savedBitmap  = frameLayout.getDrawingCache();
                try {
                    // The folder is created on first save; mkdirs' result is not checked, so a
                    // folder that cannot be made surfaces as an exception when the file is opened.
                    File myDir = new File(Environment.getExternalStorageDirectory() + "/NewYear Photo Frames");
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }
                    // The name holds day, month, year, hour, minute and second, so two saves
                    // within the same second get the same name and the later write replaces the
                    // earlier file.
                    SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmmss");
                    String fileName = "Square_" + formatter.format(new Date()) + ".jpg";
                    File file = new File(myDir.getAbsolutePath() + "/" + fileName);

                    Log.e("path...", "" + file.getAbsolutePath());
                    // Quality 100 is the highest JPEG setting; try-with-resources closes the
                    // stream even when compress throws.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    // Asks the media scanner to index the new file so gallery apps can list it;
                    // the callback only logs the path and URI.
                    MediaScannerConnection.scanFile(NewTest.this, new String[]{
                                    file.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                    Toast.makeText(NewTest.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                    savedPath = file.getPath();
                    // Disabling the cache discards the captured bitmap, so the next save draws the
                    // layout afresh; on an exception showSaveFailed does this instead.
                    frameLayout.setDrawingCacheEnabled(false);

                } catch (Exception e) {
                    e.printStackTrace();
                    showSaveFailed();
                    dialog.cancel();
                    return;
                }

                // Reached only after a successful write, because the catch block returns early.
                dialog.cancel();
                Intent intent = new Intent(NewTest.this, Main2Activity.class);


                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Treats the result as a camera capture when the intent or its data is null, or when its
     * action is ACTION_IMAGE_CAPTURE, and then returns the temp cache URI; otherwise it returns
     * the intent's data URI.
     */
    public Uri resolveResultUri(Intent pickImageResultIntent) {
        boolean isCamera = true;
        if (pickImageResultIntent != null && pickImageResultIntent.getData() != null) {
            String action = pickImageResultIntent.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getTempImageUri() : pickImageResultIntent.getData();
    }

    @SuppressLint("NewApi")
    public boolean isUnreadable(Uri uri) {
        try {
            InputStream stream = getContentResolver()
                    .openInputStream(uri);

            stream.close();

            return (false);
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException) {
                return (true);
            }
        } catch (Exception e) {
            // swallow security exception and such
        }

        return (false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK) {
                    collageView.setImageURI(null);
                    // By this point the chooser returned OK, so the data URI or the temp cache URI
                    // is used as the new image.
                    pickedUri = resolveResultUri(imageReturnedIntent);
                    imageUri = null;
                    // Kept so a later cancelled pick can restore this image.
                    imageUri = pickedUri;

                    collageView.setImageURI(pickedUri);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Permission is requested only on API 23 and up, when it is not yet
                        // granted and the URI cannot actually be opened; the image has already
                        // been set before the request.
                        if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && isUnreadable(pickedUri) ) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    0);
                        }
                    }
                }
                // A cancelled pick puts back imageUri, the last accepted pick or the launch extra,
                // which may be null.
                if (resultCode == RESULT_CANCELED) {
                    collageView = (CollageView) findViewById(R.id.collageView1);
                    collageView.setImageURI(imageUri);
                }
                break;
            default:
                collageView.setImageURI(pickedUri);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        showSaveDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newtestsample);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adDecider = new AdDecider(this);

        collageView = (CollageView) findViewById(R.id.collageView1);
        collageBackground = (ImageView) findViewById(R.id.collageBgView);
        frameImage = (ImageView) findViewById(R.id.imgFrame);
        frameListContainer = (RelativeLayout) findViewById(R.id.recycleframes);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        stickersRecyclerView = (RecyclerView) findViewById(R.id.stickers_recycleview);
        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        overlayImage = (ImageView) findViewById(R.id.imgOverlay);
        glitterImage = (ImageView) findViewById(R.id.glitter);
        stickerButton = (ImageView) findViewById(R.id.imgSticker);
        saveButton = (ImageView) findViewById(R.id.imgSave);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        frameLayout = (LinearLayout) findViewById(R.id.frame);
        gridView = (GridView) findViewById(R.id.gridViews);


        textButton = (ImageView) findViewById(R.id.imgText);
        rootLayout = (LinearLayout) findViewById(R.id.mRootLayout);
        stickerBtnView = (StickerBtn) findViewById(R.id.sticker_view);
        overlayView = (ImageView) findViewById(R.id.imgOverlayView);
        relativeContainer = (LinearLayout) findViewById(R.id.relative);
        visibilityButton = (ImageView) findViewById(R.id.visibility);
        stickerView = (StickerView) findViewById(R.id.stickerrrr);

        // Close, scale and flip handles for selected stickers, each given its icon event here and
        // handed to the sticker view together below.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
         deleteIcon.setIconEvent(new DeleteIconEvent());

        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setIconEvent(new ScaleIconEvent());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        relativeContainer.setVisibility(View.VISIBLE);
        visibilityButton.setVisibility(View.VISIBLE);


        Log.e("Con",""+ FrameIndex.selectedFrame);
        // Shows the frame chosen before this screen opened, then resets the shared index to 0 so a
        // later launch falls back to the first frame unless it is set again.
        collageBackground.setImageResource(frameImages[FrameIndex.selectedFrame]);
        FrameIndex.selectedFrame = 0;



        // Image passed in by the launching screen; when absent the collage view starts empty.
        imageUri = getIntent().getParcelableExtra("image");
        bounceAnimation =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation2);

        if(imageUri != null){
            collageView.setImageURI(imageUri);
        }
        collageView.setOnTouchListener(new CollageTouchListener());
        // Each opening builds a new FrameAdapter over frameThumbs, wired to the background view
        // and the panel so a tap can swap the frame and close the panel.
        frameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameImage.startAnimation(bounceAnimation);
                if(menuOpen){
                    menuOpen = false;
                    frameListContainer.setVisibility(View.GONE);
                }
                else{
                    menuOpen = true;
                    frameListContainer.setVisibility(View.VISIBLE);
                    frameAdapter = new FrameAdapter(NewTest.this,frameThumbs,collageBackground,frameListContainer);
                    LinearLayoutManager llm = new LinearLayoutManager(NewTest.this,LinearLayoutManager.VERTICAL,false);
                    recyclerView.setLayoutManager(llm);
                    recyclerView.setAdapter(frameAdapter);
                }
            }
        });
        // Uses the same panel and recyclerView as the frame button, replacing its adapter with a
        // StickerAdapter over stickerIcons.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerButton.startAnimation(bounceAnimation);

                if(menuOpen){
                    menuOpen = false;
                    frameListContainer.setVisibility(View.GONE);
                }
                else{
                    menuOpen = true;
                    frameListContainer.setVisibility(View.VISIBLE);
                    stickerAdapter = new StickerAdapter(NewTest.this,stickerIcons,stickerView,frameListContainer);
                    LinearLayoutManager llm = new LinearLayoutManager(NewTest.this,LinearLayoutManager.VERTICAL,false);
                    recyclerView.setLayoutManager(llm);
                    recyclerView.setAdapter(stickerAdapter);
                }
            }
        });
        //imgGallery
        galleryButton =(ImageView)findViewById(R.id.imgGallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                galleryButton.startAnimation(bounceAnimation);

                // The result comes back to onActivityResult under request code 200.
                startActivityForResult(createPickerIntent(), 200);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                saveButton.startAnimation(bounceAnimation);
                // The panel and controls are hidden so they are not captured in the saved image.
                frameListContainer.setVisibility(View.GONE);
                // Hidden here. They are shown again after saving or failing to save, in the
                // listener's onAdFailedToLoad(int) and onAdClosed(), and when the wait gives up
                // after its eighth tick.
                relativeContainer.setVisibility(View.INVISIBLE);
                visibilityButton.setVisibility(View.INVISIBLE);
                // With an ad due, the wait starts first so timer is non-null before any ad
                // callback or tick can run. Ticks and ad callbacks both run on the UI thread after
                // this click handler returns, so savedPath is already set when any of them opens
                // FinalScreen.
                if(adDecider.shouldShowAd()) {

                    waitForAd();

                    MobileAds.initialize(NewTest.this,getString(R.string.AdmobAppID));
                    // A new interstitial is made for every save, so adReady always refers to the
                    // ad requested by this save.
                    interstitialAd = new InterstitialAd(NewTest.this);
                    interstitialAd.setAdUnitId(getString(R.string.AdmobInterstitial));
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                          // Only flags readiness; the running wait shows the ad on its next tick.
                          adReady = true;
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {


                            // Once the wait has ended, FinalScreen is open or the save failed.
                            if (timer==null) return;
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.cancel();
                            if (timer!=null){
                                timer.cancel();
                                timer = null;
                            }
                            adReady = false;
                            relativeContainer.setVisibility(View.VISIBLE);
                            visibilityButton.setVisibility(View.VISIBLE);
                            // With the wait ended here, later ticks do nothing, so FinalScreen is
                            // opened only once on this path.
                            Intent intent = new Intent(NewTest.this, FinalScreen.class);
                            intent.putExtra("saved",savedPath);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdClosed() {
                            adReady = false;
                            relativeContainer.setVisibility(View.VISIBLE);
                            visibilityButton.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(NewTest.this, FinalScreen.class);
                            intent.putExtra("saved",savedPath);
                            startActivity(intent);
                            overridePendingTransition(R.anim.start,R.anim.end);
                        }

                        @Override
                        public void onAdLeftApplication() {

                        }
                    });


                    // The image is saved while the ad loads; the steps match the other save paths.
                    frameLayout.setDrawingCacheEnabled(true);
                    savedBitmap = frameLayout.getDrawingCache();
                    try {
                        File myDir = new File(Environment.getExternalStorageDirectory() + "/NewYear Photo Frames");
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmmss");
                        String fileName = "Square_" + formatter.format(new Date()) + ".jpg";
                        File file = new File(myDir.getAbsolutePath() + "/" + fileName);

                        Log.e("path...", "" + file.getAbsolutePath());
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        MediaScannerConnection.scanFile(NewTest.this, new String[]{
                                        file.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                        Toast.makeText(NewTest.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();

                        // Written before any tick or ad callback can read it, since those run only
                        // after this handler returns.
                        savedPath= file.getPath();
                        frameLayout.setDrawingCacheEnabled(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Ends the wait, so nothing opens FinalScreen.
                        timer.cancel();
                        timer = null;
                        progressDialog.cancel();
                        showSaveFailed();
                    }
                }
                else {

                    // No ad due: the image is saved and FinalScreen opens straight away.
                    frameLayout.setDrawingCacheEnabled(true);
                    savedBitmap = frameLayout.getDrawingCache();
                    try {
                        File myDir = new File(Environment.getExternalStorageDirectory() + "/NewYear Photo Frames");
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmmss");
                        String fileName = "Square_" + formatter.format(new Date()) + ".jpg";
                        File file = new File(myDir.getAbsolutePath() + "/" + fileName);

                        Log.e("path...", "" + file.getAbsolutePath());
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        MediaScannerConnection.scanFile(NewTest.this, new String[]{
                                        file.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                        Toast.makeText(NewTest.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                        // The controls come back only after a successful write; on failure
                        // showSaveFailed restores them.
                        relativeContainer.setVisibility(View.VISIBLE);
                        visibilityButton.setVisibility(View.VISIBLE);
                        savedPath = file.getPath();
                        frameLayout.setDrawingCacheEnabled(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showSaveFailed();
                        // Returning skips FinalScreen, so the user stays in the editor.
                        return;
                    }

                    Intent intent = new Intent(NewTest.this, FinalScreen.class);
                    intent.putExtra("saved", savedPath);
                    startActivity(intent);
                    overridePendingTransition(R.anim.start, R.anim.end);
                }
            }
        });
        // Pressing and holding hides relativeContainer to preview the picture without it, and
        // releasing shows it again. Every event is consumed, and only ACTION_DOWN and ACTION_UP
        // change visibility.
        visibilityButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch ( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:{
                        relativeContainer.setVisibility(View.GONE);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        relativeContainer.setVisibility(View.VISIBLE);
                        return true;
                    }

                }

                return true;
            }

        });


    }

    // The editor stays open, as it was before the save, and says the image was not saved.
    private void showSaveFailed() {
        // Disabling also discards any bitmap captured before the failure.
        frameLayout.setDrawingCacheEnabled(false);
        relativeContainer.setVisibility(View.VISIBLE);
        visibilityButton.setVisibility(View.VISIBLE);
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
     * Fills the shared panel with sticker rows; a tap adds that row's drawable as a new sticker to
     * the sticker view, closes the panel and resets menuOpen.
     */
    public class StickerAdapter extends RecyclerView.Adapter {

        Activity activity;
        int[] iconIds;
        StickerView stickerView;
        RelativeLayout container;

        /**
         * Read at the tapped row's position when a sticker is added, so iconIds may not have more
         * entries than this array's six.
         */
        int[] icons = new int[] { R.drawable.ic_arrow_back_white_24dp, R.drawable.ic_arrow_back_white_24dp, R.drawable.ic_arrow_back_white_24dp, R.drawable.ic_arrow_back_white_24dp, R.drawable.ic_arrow_back_white_24dp, R.drawable.ic_arrow_back_white_24dp };


        public StickerAdapter(NewTest activity,int[] icons,StickerView stickerView,RelativeLayout container){
            this.activity = activity;
            this.iconIds = icons;
            this.stickerView = stickerView;
            this.container = container;
        }

        @Override
        public int getItemCount() {
            // Row count follows the array passed in, not the icons field.
            return iconIds.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStickerHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStickerHolder((StickerHolder)holder,position);
        }
        public void bindStickerHolder(StickerHolder holder,final int position){
            // Glide loads the row image from the resource id asynchronously into the holder's
            // view.
            Glide.with(NewTest.this).load(iconIds[position])
                    .into(holder.stickerImage);

            // The listener is set again at every bind, so a recycled holder always adds the
            // sticker for its current position.
            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sticker's drawable comes from the adapter's icons array, not from the
                    // iconIds shown in the row.
                    Drawable drawable =
                            ContextCompat.getDrawable(NewTest.this, icons[position]);
                    stickerView.addSticker(new DrawableSticker(drawable));
                    container.setVisibility(View.GONE);
                    menuOpen = false;
                }
            });
        }


        public StickerHolder createStickerHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view2,parent,false);
            return  new StickerHolder(view);
        }
        /**
         * Looks up imgSticker in the sticker_category_item_view2 row layout.
         */
        public class StickerHolder extends RecyclerView.ViewHolder{

            public ImageView stickerImage;
            public StickerHolder(View itemView) {
                super(itemView);
                stickerImage = (ImageView)itemView.findViewById(R.id.imgSticker);
            }
        }
    }
    /**
     * Fills the shared panel with frame thumbnails; a tap puts the frame at that position onto the
     * preview view, closes the panel and resets menuOpen.
     */
    public class FrameAdapter extends RecyclerView.Adapter{
        Activity activity;
        int[] iconIds;
        /**
         * Looked up at the tapped position, so the thumbnail array may not have more entries than
         * these sixteen frames.
         */
        int[] frameIds =  new int[]{
            R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3, R.mipmap.frame_4,
                R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8,
                R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12,
                R.mipmap.frame_13, R.mipmap.frame_14, R.mipmap.frame_15, R.mipmap.frame_16
        };
        ImageView preview;
        RelativeLayout container;
        public FrameAdapter(NewTest activity, int[] icons,ImageView preview,RelativeLayout container) {
            iconIds = icons;
            this.activity = activity;
            this.preview = preview;
            this.container = container;
        }

        @Override
        public int getItemCount() {
            return iconIds.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFrameHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrameHolder((FrameHolder)holder,position);
        }
        public void bindFrameHolder(FrameHolder holder,final int position){
            Glide.with(NewTest.this).load(iconIds[position])
                    .into(holder.frameImage);

            holder.frameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview is made visible in case it was hidden before its frame image is
                    // replaced.
                    preview.setVisibility(View.VISIBLE);
                    preview.setImageResource(frameIds[position]);
                    container.setVisibility(View.GONE);
                    menuOpen = false;

                }
            });
        }
        public FrameHolder createFrameHolder(ViewGroup parent, int viewType){
            // Rows use sticker_category_item_view1, while the sticker list uses
            // sticker_category_item_view2.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view1,parent,false);
            return  new FrameHolder(view);
        }

        /**
         * Looks up the same imgSticker id as StickerHolder, but in the frame row layout.
         */
        public class FrameHolder extends RecyclerView.ViewHolder{

            public ImageView frameImage;
            public FrameHolder(View itemView) {
                super(itemView);
                frameImage = (ImageView)itemView.findViewById(R.id.imgSticker);
            }
        }
    }
}
