/*
 * Binds a list of FileModel entries to rows that show an icon picked from the extension, or a
 * Glide preview of the file itself, along with its size and a selection overlay kept by
 * SelectableAdapter. While nothing is selected, a tap opens the file in another app through a
 * FileProvider URI. Once anything is selected, taps go to the ClickListener instead, and long taps
 * always do. updateData swaps the list and removeData shrinks it, and each bind hands the current
 * list to the holder so clicks resolve against it.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.R;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models.DrawableEnum;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models.FileModel;

import java.io.File;
import java.util.List;

public class FilesAdapter extends SelectableAdapter<FilesAdapter.ViewHolder> {
    private Context context;
    private List<FileModel> files;
    private ViewHolder.ClickListener clickListener;
    /**
     * Picks the thumbnail mode in onBindViewHolder: 1, 2 and 3 get a drawable chosen from the file
     * extension, and any other value loads the file path itself as an image.
     */
    private int type;
    /**
     * Position last toggled through toggleSelectionFromActivity, or -1; it is cleared when that
     * position is rebound or when removeData runs.
     */
    private int current_selected_idx = -1;


    public FilesAdapter(Context context, List<FileModel> files, ViewHolder.ClickListener clickListener, int type) {
        this.context = context;
        this.files = files;
        this.clickListener = clickListener;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_received_file, parent, false);
        return new ViewHolder(view, clickListener, context, files);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FileModel model = files.get(position);
        holder.files = files;


        if (type == 1 || type == 2 || type == 3) {
            int res = DrawableEnum.getResIdFromString(getExtension(model.getPath()));
            Glide.with(context).load(res).into(holder.imageView);
        } else {
            Glide.with(context).load(model.getPath()).into(holder.imageView);
        }


        holder.fileSize.setText(model.getFileSize());
        if (current_selected_idx == position) resetCurrentIndex();
        // Visibility is set both ways because holders are recycled and may carry the previous
        // row's state.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;

        TextView fileSize;
        private ClickListener listener;
        private final View selectedOverlay;

        private Context context;
        private List<FileModel> files;

        /**
         * Holds the adapter's list, handed on again at each bind, so clicks index into the list
         * that updateData last gave.
         */
        ViewHolder(View itemView, ClickListener listener, Context context, List<FileModel> files) {
            super(itemView);
            this.listener = listener;
            this.context = context;
            this.files = files;
            imageView = itemView.findViewById(R.id.imageView);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            fileSize = itemView.findViewById(R.id.fileSize);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The selection count is read at click time, so the same tap opens the file when
            // nothing is selected and goes to the listener once anything is.
            if (listener != null && getSelectedItemCount() == 0) {
                File file = new File(files.get(getAdapterPosition()).getPath());
                // The authority is the package name plus ".provider", so it must match a provider
                // declared for this app; getUriForFile throws IllegalArgumentException for a file
                // outside that provider's configured paths.
                Uri fileUri = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext()
                                .getPackageName() + ".provider", file);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(fileUri, getMimeType(file));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context,
                            "No application found to open this file.",
                            Toast.LENGTH_LONG).show();
                }
            } else if (listener != null && getSelectedItemCount() > 0) {
                listener.onItemClicked(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                // The listener's return value tells Android whether the long press was consumed;
                // with no listener it is not.
                return listener.onItemLongClicked(getAdapterPosition());
            }
            return false;
        }

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }

    }

    private static String getMimeType(File file) {
        String extension = getExtension(file.getName());
        if (extension.equals("opus")) {
            extension = "mp3";
        }
        String mimetype = null;
        if (MimeTypeMap.getSingleton().hasExtension(extension)) {
            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimetype == null) {
            mimetype = "*/*";
        }
        return mimetype;
    }

    public void updateData(List<FileModel> data) {
        this.files = data;
        notifyDataSetChanged();
    }

    /**
     * Scans back for the last dot, so "a.b.jpg" gives "jpg"; the loop stops before index 0, so
     * ".nomedia" or a name with no dot gives "".
     */
    private static String getExtension(String name) {
        char[] ch = name.toCharArray();
        for (int i = ch.length - 1; i > 0; i--) {
            if (ch[i] == '.') {
                return (name.substring(i + 1));
            }
        }
        return ("");
    }

    public void toggleSelectionFromActivity(int idx) {
        current_selected_idx = idx;
        toggleSelection(idx);
    }


    /**
     * Removes from the list without notifying RecyclerView, so the caller has to send the matching
     * notify call.
     */
    public void removeData(int position) {
        files.remove(position);
        resetCurrentIndex();
    }

    private void resetCurrentIndex() {
        current_selected_idx = -1;
    }

}
