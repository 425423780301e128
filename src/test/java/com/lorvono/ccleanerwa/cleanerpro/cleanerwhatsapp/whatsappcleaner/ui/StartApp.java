package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.R;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.utils.AppConstants;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The app's start on its host, kept out of the test run: mvn -B test -Dtest=StartApp -Dwhatsapp=DIR
 * copies DIR, when given, to WhatsApp/ in the host's external storage, grants the storage
 * permission as a user who taps Allow would, starts MainActivity, lets the scan finish and prints
 * what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("whatsapp");
        if (dir != null && !dir.isEmpty())
            FileUtils.copyDirectory(new File(dir), new File(AppConstants.WhatsApp));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitScan(activity);
        RecyclerView list = activity.recyclerView;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            System.out.println(text(row, R.id.titleText) + " | " + text(row, R.id.totalSize) + " | " + text(row, R.id.totalFiles));
        }
        System.out.println("Total: " + activity.totalSize.getText() + " MB");
        System.out.println(activity.totalFiles.getText());
    }

    private static CharSequence text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText();
    }

    /**
     * Runs the main looper until the scan's dialog is gone, then to the end of the count-up.
     */
    static void awaitScan(MainActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 1000 && activity.dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
