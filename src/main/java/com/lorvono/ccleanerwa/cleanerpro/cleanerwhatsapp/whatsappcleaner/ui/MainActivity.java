/*
 * Scans a fixed list of folders for file counts and sizes, shows the results in a list, and reacts
 * to row taps by opening DetailsActivity or offering to wipe the database folder. onCreate builds
 * the views, the progress dialog, the format map and the adapter, then asks
 * MainActivityPermissionsDispatcher to start the scan, so storage permission gates both scanning
 * and row taps. AsyncTaskRunner fills the shared detailsList and the mainFolder and noOfFile
 * fields in the background, then pushes them to the adapter and header text on the main thread. A
 * database wipe or an OK result from DetailsActivity starts a fresh scan. Banner and interstitial
 * ads and a navigation drawer are set up alongside.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.ui;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.R;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.adapters.MainAdapter;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models.Details;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models.MainResources;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.utils.AppConstants;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import karpuzoglu.enes.com.fastdialog.FastDialog;
import karpuzoglu.enes.com.fastdialog.FastDialogBuilder;
import karpuzoglu.enes.com.fastdialog.Type;

import org.apache.commons.io.FileUtils;

import permissions.dispatcher.PermissionRequest;

public class MainActivity extends AppCompatActivity implements MainAdapter.ItemClickListener {

    /**
     * Ties startActivityForResult to onActivityResult; any value works as long as both places use
     * this constant.
     */
    private static final int FILES_REQUEST_CODE = 123;
    MainAdapter adapter;
    /**
     * Indexed in step with detailsList: folders.get(i) is scanned into detailsList entry i, and a
     * tapped row position selects folders.get(position).
     */
    List<String> folders = AppConstants.MAIN_FOLDERS;
    /**
     * A reference to a static list, not a copy: the scan edits its entries in place and then hands
     * the same list to the adapter.
     */
    List<Details> detailsList = MainResources.DETAILS;
    RecyclerView recyclerView;
    /**
     * Maps row position plus one, as a string ("1" to "9"), to the file extensions DetailsActivity
     * should accept for that row.
     */
    Map<String, ArrayList<String>> fileType;
    TextView totalFiles, totalSize;
    /**
     * Set by the background scan and read back in onPostExecute; both fields stay unset until the
     * first scan finishes.
     */
    File mainFolder;
    long noOfFile;
    LottieAnimationView animationView;
    /**
     * Shown by the scan's onPreExecute and dismissed in onPostExecute, so it must exist before any
     * scan starts.
     */
    FastDialog dialog;
    private InterstitialAd mInterstitialAd;
    AccountHeader headerResult;
    Drawer resultDrawer;

    //Calculate the size of a folder
    private static long getFolderSize(File directory) {
        long length = 0;
        // listFiles returns null for a path that is missing, is not a directory or cannot be read,
        // so such a folder counts as 0 bytes instead of failing.
        File[] files = directory.listFiles();
        if (files == null || files.length == 0)
            return length;
        // Adds plain file lengths and recurses into subfolders; a folder with a 10-byte file and a
        // subfolder holding a 5-byte file gives 15.
        for (File file : files)
            if (file.isFile())
                length += file.length();
            else
                length += getFolderSize(file);
        return length;
    }

    //To make roller effect for size
    public static void animateTextView(int initialValue, final TextView textView, LottieAnimationView animationView) {

        // Counts up from 0 to initialValue, which is the final number shown and not a starting
        // value, over 3000 ms. Each frame writes the current integer, so for 250 the text climbs
        // from 0 to 250.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, initialValue);
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(animation ->
                textView.setText(animation.getAnimatedValue().toString()));

        valueAnimator.start();
        // The Lottie animation starts at the same moment but is not tied to the counter's
        // duration.
        animationView.playAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handle Android 4.4 layout without limits and translucent navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recyclerView);
        totalFiles = findViewById(R.id.totalFiles);
        totalSize = findViewById(R.id.totalSize);
        animationView = findViewById(R.id.animation_view);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Must come before the scan is started further down, because the task's onPreExecute shows
        // this dialog; the adapter is likewise created first so onPostExecute can update it.
        createProgressDialog();
        //Using this HashMap for getting supported file formats
        fileType = new HashMap<>();
        // onItemClicked looks up String.valueOf(position + 1), so row 0 gets IMAGE_FORMAT and row
        // 8 gets WALLPAPERS_FORMAT.
        fileType.put(String.valueOf(1), AppConstants.IMAGE_FORMAT);
        fileType.put(String.valueOf(2), AppConstants.VIDEO_FORMAT);
        fileType.put(String.valueOf(3), AppConstants.DATABASE_FORMAT);
        fileType.put(String.valueOf(4), AppConstants.DOCUMENTS_FORMAT);
        fileType.put(String.valueOf(5), AppConstants.GIFS_FORMAT);
        fileType.put(String.valueOf(6), AppConstants.STICKERS_FORMAT);
        fileType.put(String.valueOf(7), AppConstants.AUDIO_FORMAT);
        fileType.put(String.valueOf(8), AppConstants.VOICE_FORMAT);
        fileType.put(String.valueOf(9), AppConstants.WALLPAPERS_FORMAT);
        //Set up RecyclerView adapter
        setUpRecyclerView(detailsList);
        //run async task and calling for runTimePermission

        MainActivityPermissionsDispatcher.runAsyncTaskWithPermissionCheck(MainActivity.this, MainActivity.this);

        //Banner Ad
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));//interstitial ad unit id
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Shows the interstitial as soon as it finishes loading, so one can appear at launch
        // regardless of the click counter in onItemClicked.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // Built before the drawer, which takes it through withAccountHeader.
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.bg_gradient_bg)
                .withSelectionListEnabledForSingleProfile(false)
                .withAlternativeProfileHeaderSwitching(false)
                .withCompactStyle(false)
                .withDividerBelowHeader(false)
                .withProfileImagesVisible(true)

                .build();

        // Selected item -1 leaves nothing highlighted, and every item is non-selectable. Each
        // listener returns false, which leaves the drawer's default handling in place, so
        // withCloseOnClick still closes it.
        resultDrawer = new DrawerBuilder()
                .withActivity(this)
                .withSelectedItem(-1)
                .withFullscreen(true)
                .withAccountHeader(headerResult)
                .withActionBarDrawerToggle(true)
                .withCloseOnClick(true)
                .withMultiSelect(false)
                .withTranslucentStatusBar(true)
                .withToolbar(toolbar)
                .addDrawerItems(

                        new PrimaryDrawerItem().withSelectable(false).withName(R.string.app_name),
                        new PrimaryDrawerItem().withSelectable(false).withName("Gallery").withIcon(R.drawable.ic_home_black_24dp).withOnDrawerItemClickListener((view, position, drawerItem) -> {
                            Toast.makeText(MainActivity.this, "Welcome to Duplicate File Manager", Toast.LENGTH_SHORT).show();
                            return false;
                        }),
                        new PrimaryDrawerItem().withSelectable(false).withName("Recommend to Friends").withIcon(R.drawable.ic_share_black_24dp).withOnDrawerItemClickListener((view, position, drawerItem) -> {
                            // The shared text carries a store link built from this app's own
                            // package name.
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out Duplicate File Manager App at: " + "https://play.google.com/store/apps/details?id=" + appPackageName);
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                            return false;
                        }),
                        new PrimaryDrawerItem().withSelectable(false).withName("Rate Us").withIcon(R.drawable.ic_thumb_up_black_24dp).withOnDrawerItemClickListener((view, position, drawerItem) -> {
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            // Tries the market: scheme first; if no installed app handles it,
                            // ActivityNotFoundException triggers the fallback to the web page for
                            // the same package.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }

                            return false;
                        }),
                        new PrimaryDrawerItem().withSelectable(false).withName("Privacy Policy").withIcon(R.drawable.ic_question_answer_black_24dp).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                            @Override
                            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                                AlertDialog alert = new AlertDialog.Builder(MainActivity.this)
                                        .setTitle("PRIVACY POLICY")
                                        .setMessage(R.string.privacy_message)
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();

                                            }
                                        })
                                        .setIcon(R.drawable.ic_info_outline_black_24dp)
                                        .show();
                                // The message view exists only once the dialog is shown, so this
                                // lookup must follow show(). The view is then made scrollable for
                                // long policy text.
                                TextView textView = alert.findViewById(android.R.id.message);
                                textView.setScroller(new Scroller(MainActivity.this));
                                textView.setVerticalScrollBarEnabled(true);
                                textView.setMovementMethod(new ScrollingMovementMethod());
                                return false;
                            }
                        }),
                        new PrimaryDrawerItem().withSelectable(false).withName("Exit").withIcon(R.drawable.ic_exit_to_app_black_24dp).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                            @Override
                            public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {
                                //Stop the activity
                                MainActivity.this.finish();

                                // finish() ends only this activity; the listener's return value
                                // does not matter once it is finishing.
                                return false;
                            }
                        })




                )// add the items we want to use with our Drawer
                .withSavedInstance(savedInstanceState)
                .build();
    }

    private void createProgressDialog() {
        // Built once in onCreate and reused for every scan.
        dialog = new FastDialogBuilder(this, Type.PROGRESS).progressText("Please Wait!").create();
    }

    //This custom method will just run AsyncTask
    public void runAsyncTask(MainActivity mainActivity) {
        //Starting the Background work
        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner(mainActivity);
        // Creates a new task on every call, because an AsyncTask instance can be executed only
        // once.
        asyncTaskRunner.execute();
    }

    //Setting up Adapter to RecyclerView
    private void setUpRecyclerView(List<Details> detailsList) {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds detailsList, the same list the scan later edits, so updateData in
        // onPostExecute refreshes it with new sizes and counts.
        adapter = new MainAdapter(this, detailsList);
        recyclerView.setAdapter(adapter);
    }

    //Getting clicked item possition to send data in DetailsActivity
    @Override
    public void onItemClick(final String fileType, final int position) {
        // Taps go through the dispatcher: onItemClicked runs immediately if storage permission is
        // held, otherwise only after the user grants it.
        MainActivityPermissionsDispatcher.onItemClickedWithPermissionCheck(MainActivity.this, fileType, position);
    }

    public void onItemClicked(final String fileType, final int position) {

        /******************* loadinterstitial method start here*************/

        int n = SessionManager.getIntFromPreferences(this, "main_interstitial") + 1;

        // Every tap raises a stored counter. Starting from a stored 0, taps one and two store 1
        // and 2, and tap three reaches 3, tries the interstitial and stores 0 again.
        if (n > 2) {
            showInterstitial();
            n = 0;
        }
        SessionManager.putIntInPreferences(this, n, "main_interstitial");

        /******************* loadinterstitial method end here*************/

        if (position == 2) {
            // Row 2 never opens DetailsActivity; it offers to wipe the database folder instead, so
            // the "3" entry of the format map is not read here.
            deleteDatabaseDialog();
        } else {
            // Rows 3, 5 and 7 map to 1, 2 and 3, and every other row sends 0 as type_to_show.
            int toShow = 0;
            switch (position) {
                case 3:
                    toShow = 1;
                    break;
                case 5:
                    toShow = 2;
                    break;
                case 7:
                    toShow = 3;
                    break;
            }
            Intent intent = new Intent(MainActivity.this, DetailsActivity.class);
            // Row position to map key, for example position 4 gives "5" and so GIFS_FORMAT,
            // together with folders.get(4) as the path.
            String key = String.valueOf(position + 1);
            intent.putExtra("type_of_file", fileType);
            intent.putExtra("path_of_file", folders.get(position));
            intent.putExtra("type_to_show", toShow);
            intent.putStringArrayListExtra("supported_files", this.fileType.get(key));
            // An OK result from DetailsActivity comes back through onActivityResult and rescans.
            startActivityForResult(intent, FILES_REQUEST_CODE);
        }
    }

    //Load Interstitial
    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // Skips the ad when none has loaded yet; the counter has already been reset by the
            // caller either way.
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    //Dialog for deleting database of WhatsApp
    private void deleteDatabaseDialog() {
        // The lambda's dialog parameter hides the progress dialog field and refers to this
        // confirmation alert.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    File dir = new File(AppConstants.WhatsApp_Databases);
                    try {
                        // Deletes everything inside the database folder but keeps the folder
                        // itself. On IOException the trace is printed and the rescan still runs,
                        // so the list shows whatever is left.
                        FileUtils.cleanDirectory(dir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Rescans so the row sizes and totals reflect the wipe.
                    runAsyncTask(MainActivity.this);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    dialog.dismiss();
                    break;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("Are you sure to delete databases?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result rescans; returning with back or a cancelled result leaves the figures
        // on screen unchanged.
        if (requestCode == FILES_REQUEST_CODE && RESULT_OK == resultCode) {
            runAsyncTask(MainActivity.this);
        }
    }

    /**
     * Static and holding only a weak reference, so a running scan does not keep a closed activity
     * in memory.
     */
    private static class AsyncTaskRunner extends AsyncTask<Void, Void, Void> {

        private WeakReference<MainActivity> activityReference;
        // Size in bytes of the whole WhatsApp folder, walked in the background for onPostExecute.
        private long mainFolderSize;

        // only retain a weak reference to the activity
        AsyncTaskRunner(MainActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Held for the scan; nothing is left to do once the activity is gone.
            MainActivity activity = activityReference.get();
            if (activity == null) return null;
            // Finding the size of every folder
            for (int i = 0; i < activity.folders.size(); i++) {
                // Index i must be valid in both lists, so detailsList needs at least
                // folders.size() entries.
                File file = new File(activity.folders.get(i));
                // byteCountToDisplaySize rounds down to whole units; 1,572,864 bytes shows as "1
                // MB".
                String size = FileUtils.byteCountToDisplaySize(getFolderSize(file));
                // Counts only files with these extensions, while the size above covers every file.
                // The two figures can therefore describe different sets of files.
                // A folder that isn't there (WhatsApp makes some only when used) has no files;
                // listFiles would throw for it.
                long len = !file.isDirectory() ? 0 : FileUtils.listFiles(file, new String[]{"jpeg", "jpg", "png", "bmp", "gif", "3gp", "mp4", "mkv", "aac", "m4a", "amr", "mp3", "opus", "3gp", "doc", "docx", "txt", "ppt", "xls", "xlsx", "pdf", "pptx", "webp", "crypt12"}, true).size();
                // Writes into the shared list from the background thread; the adapter is told
                // about it only in onPostExecute.
                activity.detailsList.get(i).setSize(size);
                activity.detailsList.get(i).setNoOfFiles(len);
            }
            //find the path and no. of files in main folder of whatsapp
            activity.mainFolder = new File(AppConstants.WhatsApp);

            // The true flag makes the extension count descend into every subfolder of the main
            // folder.
            activity.noOfFile = !activity.mainFolder.isDirectory() ? 0 : FileUtils.listFiles(activity.mainFolder, new String[]{"jpeg", "jpg", "png", "bmp", "gif", "3gp", "mp4", "mkv", "aac", "m4a", "amr", "mp3", "opus", "3gp", "doc", "docx", "txt", "ppt", "xls", "xlsx", "pdf", "pptx", "webp", "crypt12"}, true).size();
            // Kept on the task rather than the activity and read in onPostExecute.
            mainFolderSize = getFolderSize(activity.mainFolder);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, and relies on the activity's dialog
            // having been created already.
            activityReference.get().dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MainActivity activity = activityReference.get();
            // If the activity has been collected, no UI is touched and the scanned figures are
            // dropped.
            if (activity == null) return;
            //Update or notifyAdapter
            activity.adapter.updateData(activity.detailsList);
            //To convert bytes to MB size and use it in running.
            int size = (int) (mainFolderSize / FileUtils.ONE_MB);
            animateTextView(size, activity.totalSize, activity.animationView);
            activity.totalFiles.setText(activity.noOfFile + " files found.");
            activity.dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which matches the request code; without this call,
        // pending taps and scans would never resume after a grant.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(MainActivity.this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when a rationale should be shown: Allow calls proceed, which sends
     * the system request again, and Deny calls cancel, which shows the denied toast.
     */
    void showRationaleForFileManager(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_camera_rationale)
                .setPositiveButton(R.string.button_allow, (dialog, button) -> request.proceed())
                .setNegativeButton(R.string.button_deny, (dialog, button) -> request.cancel())
                .show();
    }

    /**
     * Shown when the user declines but may still be asked again.
     */
    void showDeniedForFileManager() {
        Toast.makeText(this, R.string.permission_camera_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the system will no longer display the permission prompt.
     */
    void showNeverAskForFileManager() {
        Toast.makeText(this, R.string.permission_camera_neverask, Toast.LENGTH_SHORT).show();
    }
}
