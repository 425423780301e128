package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.R;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.adapters.FilesAdapter;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.adapters.FilesDuplicateAdapter;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.adapters.SelectableAdapter;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models.FileModel;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One folder's files of the supported formats, sub-folders included, in a grid; or, switched from
 * the toolbar, its groups of identical files. A long press starts selecting, Delete removes the
 * selected files (of a group, every copy but the first) and sets RESULT_OK, so that MainActivity
 * scans again.
 */
public class DetailsActivity extends AppCompatActivity implements FilesAdapter.ViewHolder.ClickListener,
        FilesDuplicateAdapter.ViewHolder.ClickListener {

    String title, path;
    int typeToShow;
    ArrayList<String> supportedFiles;
    RecyclerView recyclerView;
    List<FileModel> files;
    Map<String, List<String>> duplicates;
    FilesAdapter filesAdapter;
    FilesDuplicateAdapter duplicateAdapter;
    boolean showDuplicates;

    //Every file under the folder with one of the extensions, sub-folders included, by path
    static List<File> listFiles(String path, List<String> extensions) {
        File folder = new File(path);
        List<File> list = new ArrayList<>();
        if (folder.isDirectory())
            list.addAll(FileUtils.listFiles(folder, extensions.toArray(new String[0]), true));
        Collections.sort(list);
        return list;
    }

    //Groups of two or more files with the same bytes, under the keys "1", "2", ... with no gaps
    static Map<String, List<String>> findDuplicates(List<File> files) {
        Map<String, List<String>> groups = new HashMap<>();
        List<File> left = new ArrayList<>(files);
        while (!left.isEmpty()) {
            File first = left.remove(0);
            List<String> group = new ArrayList<>();
            group.add(first.getPath());
            for (Iterator<File> iterator = left.iterator(); iterator.hasNext(); ) {
                File other = iterator.next();
                try {
                    // contentEquals compares the lengths before the bytes
                    if (FileUtils.contentEquals(first, other)) {
                        group.add(other.getPath());
                        iterator.remove();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (group.size() > 1)
                groups.put(String.valueOf(groups.size() + 1), group);
        }
        return groups;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        title = getIntent().getStringExtra("type_of_file");
        path = getIntent().getStringExtra("path_of_file");
        typeToShow = getIntent().getIntExtra("type_to_show", 0);
        supportedFiles = getIntent().getStringArrayListExtra("supported_files");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        showFiles();
    }

    //A new adapter starts with nothing selected
    private void showFiles() {
        if (showDuplicates) {
            duplicates = findDuplicates(listFiles(path, supportedFiles));
            duplicateAdapter = new FilesDuplicateAdapter(this, duplicates, this, typeToShow);
            recyclerView.setAdapter(duplicateAdapter);
        } else {
            files = new ArrayList<>();
            for (File file : listFiles(path, supportedFiles))
                files.add(new FileModel(file.getPath(), FileUtils.byteCountToDisplaySize(file.length())));
            filesAdapter = new FilesAdapter(this, files, this, typeToShow);
            recyclerView.setAdapter(filesAdapter);
        }
        updateToolbar();
    }

    private SelectableAdapter<?> currentAdapter() {
        return showDuplicates ? duplicateAdapter : filesAdapter;
    }

    //Reached only while anything is selected: a tap adds or removes that row
    @Override
    public void onItemClicked(int position) {
        if (showDuplicates)
            duplicateAdapter.toggleSelectionFromActivity(position);
        else
            filesAdapter.toggleSelectionFromActivity(position);
        updateToolbar();
    }

    @Override
    public boolean onItemLongClicked(int position) {
        onItemClicked(position);
        return true;
    }

    //While anything is selected the toolbar shows how many, and the Delete action
    private void updateToolbar() {
        int count = SelectableAdapter.getSelectedItemCount();
        getSupportActionBar().setTitle(count > 0 ? count + " selected" : title);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        menu.findItem(R.id.action_delete).setVisible(SelectableAdapter.getSelectedItemCount() > 0);
        menu.findItem(R.id.action_duplicates).setTitle(showDuplicates ? "Files" : "Duplicates");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            deleteSelected();
            return true;
        } else if (item.getItemId() == R.id.action_duplicates) {
            showDuplicates = !showDuplicates;
            showFiles();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteSelected() {
        List<Integer> selected = currentAdapter().getSelectedItems();
        // Highest position first, so that removing a row doesn't move the ones still to remove
        for (int i = selected.size() - 1; i >= 0; i--) {
            int position = selected.get(i);
            if (showDuplicates) {
                List<String> group = duplicates.get(String.valueOf(position + 1));
                for (String copy : group.subList(1, group.size()))
                    FileUtils.deleteQuietly(new File(copy));
            } else if (new File(files.get(position).getPath()).delete()) {
                filesAdapter.removeData(position);
            }
        }
        if (showDuplicates) {
            // The groups are worked out again from the files left
            duplicates = findDuplicates(listFiles(path, supportedFiles));
            duplicateAdapter.updateData(duplicates);
        }
        currentAdapter().clearSelection();
        setResult(RESULT_OK);
        updateToolbar();
    }

    //Back ends the selection first
    @Override
    public void onBackPressed() {
        if (SelectableAdapter.getSelectedItemCount() > 0) {
            currentAdapter().clearSelection();
            updateToolbar();
        } else {
            super.onBackPressed();
        }
    }
}
