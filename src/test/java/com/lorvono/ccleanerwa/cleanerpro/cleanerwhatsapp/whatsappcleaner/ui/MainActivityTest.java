/*
 * Robolectric tests of the main screen: the scan's figures per folder and in total, the storage
 * permission request and its answers, the interstitial counter, the databases dialog and the
 * drawer items. The static helpers build the folders on a shadow external storage and drive
 * permission answers and started intents, and the folder-screen tests use them too. As the tests
 * show, request code 1 is the request made at start and 0 the one made by a tap.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.R;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.utils.AppConstants;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.utils.SessionManager;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * answer compares its results with GRANTED by reference, so callers pass these arrays
     * themselves; each entry belongs to the permission at the same index of STORAGE.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        emptyWhatsApp();
    }

    /**
     * AppConstants keeps the external storage of the first test that loads it: every test uses
     * that one, with no WhatsApp folder at its start.
     */
    static void emptyWhatsApp() {
        // Points the shadow storage at the parent of the path AppConstants already holds, so that
        // path lies inside the storage, then deletes that folder with everything in it.
        File whatsApp = new File(AppConstants.WhatsApp);
        ShadowEnvironment.setExternalStorageDirectory(whatsApp.getParentFile().toPath());
        FileUtils.deleteQuietly(whatsApp);
    }

    static File write(int folder, String name, int size, int fill) throws IOException {
        // name may hold sub-folders, which writeByteArrayToFile creates. Every byte is fill, so
        // two files with the same size and fill are equal; write(0, "a.jpg", 1000, 1) puts 1000
        // bytes of 1 in the Images folder.
        File file = new File(AppConstants.MAIN_FOLDERS.get(folder), name);
        byte[] bytes = new byte[size];
        java.util.Arrays.fill(bytes, (byte) fill);
        FileUtils.writeByteArrayToFile(file, bytes);
        return file;
    }

    static MainActivity startGranted() throws InterruptedException {
        // Granting before the activity is built lets the scan start without a request, and
        // awaitScan then waits for it to finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.awaitScan(activity);
        return activity;
    }

    /**
     * The user's answer to the system's permission request, delivered as Android delivers it.
     */
    static void answer(Activity activity, int requestCode, int[] results) {
        // Grants on the shadow application first, so that checks made inside the callback see the
        // new state.
        if (results == GRANTED)
            shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The who string is the key Activity uses to route a result to onRequestPermissionsResult,
        // so the activity gets requestCode with the names and results as the system would send
        // them.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
    }

    static void click(DialogInterface dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling lets the work that the click posts finish before the test reads the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last activity started, past the system's permission requests.
     */
    static Intent lastStarted(Activity activity) {
        Intent last = null;
        // getNextStartedActivity takes intents off the queue oldest first, so the loop ends on the
        // newest and leaves the queue empty; with nothing started, the result is null.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
            last = next;
        return last;
    }

    static String message(android.app.Dialog dialog) {
        // android.R.id.message is the TextView in which an AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void scanShowsEachFolderSizeCountAndTheTotals() throws Exception {
        // Images gets a.jpg and b.png in a sub-folder, both counted, while notes.xyz is not; the
        // pdf in Documents is exactly 2 MB.
        write(0, "a.jpg", 1000, 1);
        write(0, "sub/b.png", 2000, 2);
        write(0, "notes.xyz", 100, 3);
        write(3, "r.pdf", 2 * 1024 * 1024, 4);
        MainActivity activity = startGranted();

        assertEquals(9, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Images", activity.detailsList.get(0).getTitle());
        assertEquals("3 KB", activity.detailsList.get(0).getSize());
        assertEquals(2, activity.detailsList.get(0).getNoOfFiles());
        assertEquals("2 MB", activity.detailsList.get(3).getSize());
        assertEquals(0, activity.detailsList.get(1).getNoOfFiles());
        TextView rowFiles = activity.recyclerView.getChildAt(0).findViewById(R.id.totalFiles);
        assertEquals("2 files", rowFiles.getText().toString());
        assertEquals("2", activity.totalSize.getText().toString());
        // Three files over all folders: the two images and the pdf.
        assertEquals("3 files found.", activity.totalFiles.getText().toString());
        assertFalse(activity.dialog.isShowing());
    }

    @Test
    public void withoutPermissionTheScanWaitsForTheGrant() throws Exception {
        write(0, "a.jpg", 10, 1);
        // With no grant, building the activity makes the start request, code 1, and shows no
        // progress dialog yet.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.dialog.isShowing());

        answer(activity, 1, GRANTED);
        // The progress dialog shows once the grant arrives and the scan begins.
        assertTrue(activity.dialog.isShowing());
        StartApp.awaitScan(activity);
        assertEquals("1 files found.", activity.totalFiles.getText().toString());
    }

    @Test
    public void refusalShowsTheNeverAskOrTheDeniedToast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A denial with no rationale due is treated as never-ask.
        answer(activity, 1, DENIED);
        assertEquals(app.getString(R.string.permission_camera_neverask), ShadowToast.getTextOfLatestToast());

        for (String permission : STORAGE)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        // With a rationale due, a tap asks with code 0, and a denial gives the denied toast
        // instead.
        activity.onItemClick("Images", 0);
        answer(activity, 0, DENIED);
        assertEquals(app.getString(R.string.permission_camera_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleAllowAsksAgainAndDenyShowsTheDeniedToast() {
        for (String permission : STORAGE)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a rationale due at start, the rationale dialog comes first, and nothing is
        // requested until its positive button.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertEquals(app.getString(R.string.permission_camera_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapWithoutPermissionRunsOnceGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(activity, 1, DENIED);
        activity.onItemClick("Video", 1);
        // The tap asks with code 0; the only intent started is that request, which names no
        // component, so the folder screen isn't open yet.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(null, lastStarted(activity).getComponent());

        // Granting that request carries out the waiting tap, which opens the Video folder.
        answer(activity, 0, GRANTED);
        Intent intent = lastStarted(activity);
        assertEquals(AppConstants.MAIN_FOLDERS.get(1), intent.getStringExtra("path_of_file"));
    }

    @Test
    public void everyThirdTapShowsTheInterstitial() throws Exception {
        MainActivity activity = startGranted();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        int[] counters = new int[3];
        for (int i = 0; i < 3; i++) {
            activity.recyclerView.getChildAt(0).performClick();
            // The counter kept in preferences reads 1, then 2, and goes back to 0 on the third
            // tap.
            counters[i] = SessionManager.getIntFromPreferences(activity, "main_interstitial");
        }
        assertEquals("[1, 2, 0]", java.util.Arrays.toString(counters));
        // Shown once at start, it is no longer loaded on the third tap
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    @Test
    public void databasesDialogNoKeepsAndYesEmptiesTheFolder() throws Exception {
        File database = write(2, "msgstore.db.crypt12", 100, 1);
        // A second database file in a backups sub-folder checks that Yes empties the folder,
        // sub-folders included.
        write(2, "backups/old.db.crypt12", 100, 2);
        MainActivity activity = startGranted();
        activity.onItemClick("Databases", 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete databases?", message(dialog));
        // No closes the dialog and leaves the file in place.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(database.exists());

        activity.onItemClick("Databases", 2);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        StartApp.awaitScan(activity);
        // Yes deletes everything under Databases and scans again; the folder itself stays, with no
        // entries, and no screen is opened.
        assertEquals(0, database.getParentFile().list().length);
        assertEquals(0, activity.detailsList.get(2).getNoOfFiles());
        assertEquals(null, lastStarted(activity));
    }

    private static void drawerItem(MainActivity activity, int position) {
        // Calls the item's click listener directly, with a null view, as a tap on that drawer row
        // would.
        IDrawerItem item = activity.resultDrawer.getDrawerItems().get(position);
        ((AbstractDrawerItem<?, ?>) item).getOnDrawerItemClickListener().onItemClick(null, position, item);
    }

    @Test
    public void drawerItemsDoWhatTheySay() throws Exception {
        MainActivity activity = startGranted();
        // Item 1 greets with a toast; item 2 shares a text that ends with the app's store id.
        drawerItem(activity, 1);
        assertEquals("Welcome to Duplicate File Manager", ShadowToast.getTextOfLatestToast());

        drawerItem(activity, 2);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));

        // Item 3 opens the store app by a market URI; when activity checks are on and only the web
        // listing resolves, it opens that listing instead.
        drawerItem(activity, 3);
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // With no store app, the web listing opens
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        drawerItem(activity, 3);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Item 4 shows the privacy dialog, and item 5 finishes the activity.
        drawerItem(activity, 4);
        assertEquals(app.getString(R.string.privacy_message),
                message(ShadowDialog.getLatestDialog()));

        drawerItem(activity, 5);
        assertTrue(activity.isFinishing());
    }
}
