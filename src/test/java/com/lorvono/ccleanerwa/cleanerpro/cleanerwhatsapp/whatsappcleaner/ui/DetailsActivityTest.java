/*
 * Robolectric tests of the folder screen, reached as a user would, by tapping a row of the main
 * screen. Each test starts from an Images folder with two pairs of identical files and one file
 * that matches no format. The tests then check the listing, opening a file, selecting and
 * deleting, and the duplicates view, and where files are deleted they end with the scan that the
 * main screen runs again on RESULT_OK.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.ui;

import static com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.ui.MainActivityTest.lastStarted;
import static com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.ui.MainActivityTest.startGranted;
import static com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.ui.MainActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.R;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.adapters.FilesDuplicateAdapter;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models.DrawableEnum;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models.FileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    File a, b, c, d, e;
    MainActivity main;

    @Before
    public void imagesWithTwoPairsOfCopies() throws Exception {
        MainActivityTest.emptyWhatsApp();
        // a and b hold the same 3000 bytes; c has their length but other bytes, so only a content
        // compare tells it apart.
        a = write(0, "a.jpg", 3000, 1);
        b = write(0, "b.jpg", 3000, 1);
        c = write(0, "c.jpg", 3000, 2);
        // d and e sit in a sub-folder, which shows that listing goes into sub-folders; x.xyz has
        // no image extension and is never listed.
        d = write(0, "old/d.jpg", 500, 3);
        e = write(0, "old/e.jpg", 500, 3);
        write(0, "x.xyz", 10, 4);
        main = startGranted();
    }

    //Taps the main screen's row and starts the screen that the tap asks for
    DetailsActivity open(String title, int position) {
        // onItemClick starts the folder screen, lastStarted takes the newest intent that main
        // started, and the idle lets the posted layout and menu work finish.
        main.onItemClick(title, position);
        Intent intent = lastStarted(main);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    /**
     * The row must be laid out, since findViewHolderForAdapterPosition gives null for a row that
     * isn't.
     */
    static View row(DetailsActivity details, int position) {
        return details.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean deleteShown(DetailsActivity details) {
        // Idling first lets the invalidateOptionsMenu from updateToolbar rebuild the menu before
        // its visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible();
    }

    static List<String> paths(DetailsActivity details) {
        List<String> paths = new ArrayList<>();
        for (FileModel file : details.files)
            paths.add(file.getPath());
        return paths;
    }

    //Back on the main screen with the folder screen's result: the scan runs again
    void goBack(DetailsActivity details) throws Exception {
        // A folder screen that deleted anything has set RESULT_OK; handing that to main makes it
        // scan again, and awaitScan waits for that scan.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(main).receiveResult(details.getIntent(), Activity.RESULT_OK, null);
        StartApp.awaitScan(main);
    }

    @Test
    public void aFolderShowsItsSupportedFilesWithTheirSizes() throws Exception {
        DetailsActivity details = open("Images", 0);
        assertEquals("Images", details.getSupportActionBar().getTitle());
        // Paths sort as strings, so a.jpg, b.jpg and c.jpg come before old/d.jpg and old/e.jpg.
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), c.getPath(), d.getPath(), e.getPath()), paths(details));
        // 3000 bytes are shown as 2 KB because the display size rounds down: 3000 / 1024 is about
        // 2.9.
        assertEquals("2 KB", ((TextView) row(details, 0).findViewById(R.id.fileSize)).getText().toString());
        assertEquals("500 bytes", details.files.get(3).getFileSize());

        // notes.xyz isn't a document format, so the grid gets only the pdf.
        write(3, "r.pdf", 10, 5);
        write(3, "notes.xyz", 10, 5);
        details = open("Documents", 3);
        assertEquals(1, details.typeToShow);
        assertEquals(1, details.recyclerView.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_pdf, DrawableEnum.getResIdFromString("pdf"));
        assertEquals(R.drawable.ic_file, DrawableEnum.getResIdFromString("xyz"));

        // A folder that isn't there shows an empty grid
        assertEquals(0, open("Video", 1).recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aTapOpensTheFileOrSaysNoAppHasIt() {
        DetailsActivity details = open("Images", 0);
        // Row 2 is c.jpg; the view intent carries a content URI from the app's own provider, and
        // the image type.
        row(details, 2).performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(details.getPackageName() + ".provider", view.getData().getAuthority());
        assertEquals("image/jpeg", view.getType());

        // After new data, a row made for the old list opens the file that it now shows
        details.filesAdapter.updateData(Arrays.asList(new FileModel(e.getPath(), "500 bytes")));
        // Idling lets the grid rebind its rows to the new one-item list before the click.
        shadowOf(Looper.getMainLooper()).idle();
        row(details, 0).performClick();
        assertTrue(shadowOf(details).getNextStartedActivity().getData().getPath().endsWith("/old/e.jpg"));

        // With activity checks on, starting an intent that nothing resolves fails, and the screen
        // answers with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(details, 0).performClick();
        assertEquals("No application found to open this file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedFilesAreDeletedAndTheMainScreenScansAgain() throws Exception {
        DetailsActivity details = open("Images", 0);
        // A long press and a tap on the same file end the selection: a tap opens again
        row(details, 1).performLongClick();
        assertEquals("1 selected", details.getSupportActionBar().getTitle());
        // A second tap on row 1 unselects it, so the count drops to 0 and the title is the
        // folder's again.
        row(details, 1).performClick();
        assertEquals("Images", details.getSupportActionBar().getTitle());
        row(details, 1).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(details).getNextStartedActivity().getAction());

        // Rows 0 and 2 are a.jpg and c.jpg; deleting them leaves b, d and e, still in order.
        row(details, 0).performLongClick();
        row(details, 2).performClick();
        assertEquals("2 selected", details.getSupportActionBar().getTitle());
        assertTrue(deleteShown(details));
        shadowOf(details).clickMenuItem(R.id.action_delete);
        assertFalse(a.exists() || c.exists());
        assertEquals(Arrays.asList(b.getPath(), d.getPath(), e.getPath()), paths(details));
        assertEquals(3, details.recyclerView.getAdapter().getItemCount());
        assertEquals("Images", details.getSupportActionBar().getTitle());
        assertFalse(deleteShown(details));

        // Images now counts 3: b, d and e.
        goBack(details);
        assertEquals(3, main.detailsList.get(0).getNoOfFiles());
    }

    @Test
    public void duplicateGroupsLoseAllButOneCopy() throws Exception {
        DetailsActivity details = open("Images", 0);
        // In the duplicates view each row is a group, {a, b} and {d, e}, each showing 2 copies; c
        // has no copy and so no row.
        shadowOf(details).clickMenuItem(R.id.action_duplicates);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, details.recyclerView.getAdapter().getItemCount());
        assertEquals("2", ((TextView) row(details, 0).findViewById(R.id.imageCount)).getText().toString());
        assertEquals("2", ((TextView) row(details, 1).findViewById(R.id.imageCount)).getText().toString());

        // Removing a group moves the later ones down a key
        Map<String, List<String>> groups = DetailsActivity.findDuplicates(Arrays.asList(a, b, d, e));
        // A new adapter also clears the shared selection, so this runs before the long press
        // below; removeData works on the map it was given.
        new FilesDuplicateAdapter(details, groups, details, 0).removeData(0);
        assertEquals(Collections.singletonMap("1", Arrays.asList(d.getPath(), e.getPath())), groups);

        // Deleting group 1 removes b and keeps a, its first copy; the groups found again leave
        // only d and e, under key 1.
        row(details, 0).performLongClick();
        shadowOf(details).clickMenuItem(R.id.action_delete);
        assertTrue(a.exists() && d.exists() && e.exists());
        assertFalse(b.exists());
        assertEquals(Arrays.asList(d.getPath(), e.getPath()), details.duplicates.get("1"));
        assertEquals(1, details.recyclerView.getAdapter().getItemCount());

        goBack(details);
        // a, c, d and e remain, so Images counts 4.
        assertEquals(4, main.detailsList.get(0).getNoOfFiles());
    }

    @Test
    public void sameSizeWithOtherBytesIsNoDuplicate() {
        // c matches a in length but not in bytes, so b joins a and c joins nothing; among a, c and
        // d no two files are equal, which gives an empty map.
        assertEquals(1, DetailsActivity.findDuplicates(Arrays.asList(a, c, b)).size());
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), DetailsActivity.findDuplicates(Arrays.asList(a, c, b)).get("1"));
        assertTrue(DetailsActivity.findDuplicates(Arrays.asList(a, c, d)).isEmpty());
    }
}
