/*
 * Shows one row per group of duplicate files, where listMap maps the keys "1" to "n" to the paths
 * in each group and row position p reads key p+1. Each row shows a thumbnail of the group's first
 * path, either an extension icon or the image itself, plus a badge with the group's size under the
 * SelectableAdapter overlay. Taps reach the ClickListener only while a selection exists, long taps
 * always do, and removeData renumbers the keys so positions and keys stay aligned.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.R;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models.DrawableEnum;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.utils.CircularTextView;

import java.util.List;
import java.util.Map;

public class FilesDuplicateAdapter extends SelectableAdapter<FilesDuplicateAdapter.ViewHolder> {
    private Context context;
    private Map<String, List<String>> listMap;
    private ViewHolder.ClickListener clickListener;
    private int type;
    private int current_selected_idx = -1;


    public FilesDuplicateAdapter(Context context, Map<String, List<String>> listMap, ViewHolder.ClickListener clickListener, int type) {
        this.context = context;
        this.listMap = listMap;
        this.clickListener = clickListener;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_file, parent, false);
        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position 0 reads key "1"; a missing key gives null, and then the row's image and badge
        // are left as they were.
        List<String> models = listMap.get(String.valueOf(position + 1));
        if (models != null && models.size() > 0) {
            // Types 1, 2 and 3 show an icon for the first path's extension, and other types load
            // that path into Glide.
            if (type == 1 || type == 2 || type == 3) {
                int res = DrawableEnum.getResIdFromString(getExtension(models.get(0)));
                Glide.with(context).load(res).into(holder.imageView);
            } else {
                Glide.with(context).load(models.get(0)).into(holder.imageView);
            }

            holder.imagesCount.setStrokeWidth(1);
            holder.imagesCount.setStrokeColor("#ffffff");
            holder.imagesCount.setSolidColor("#FFD32F2F");
            // The badge shows how many paths the group holds, for example 3 for three copies.
            holder.imagesCount.setText(String.valueOf(models.size()));
        }


        if (current_selected_idx == position) resetCurrentIndex();
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);


    }

    private void resetCurrentIndex() {
        current_selected_idx = -1;
    }


    @Override
    public int getItemCount() {
        // Counts map entries, which matches the highest key only while the keys run without gaps
        // from "1".
        return listMap.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;

        CircularTextView imagesCount;
        private ClickListener listener;
        private final View selectedOverlay;

        ViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            this.listener = listener;
            imageView = itemView.findViewById(R.id.imageView);
            imagesCount = itemView.findViewById(R.id.imageCount);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no selection a tap does nothing; the listener is only told once at least one
            // row is selected.
            if (listener != null && getSelectedItemCount() > 0) {
                listener.onItemClicked(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                return listener.onItemLongClicked(getAdapterPosition());
            }
            return false;
        }

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }

    }

    public void updateData(Map<String, List<String>> data) {
        this.listMap = data;
        notifyDataSetChanged();
    }


    public void toggleSelectionFromActivity(int idx) {
        current_selected_idx = idx;
        toggleSelection(idx);
    }


    /**
     * Drops that group and moves each later one down a key, so the keys still run "1" to size().
     * No change is notified.
     */
    public void removeData(int position) {
        // Example: with keys "1" to "4" and position 1 (key "2"), "2" takes "3" and "3" takes "4",
        // then "4" is removed, leaving three groups keyed "1" to "3".
        for (int i = position + 1; i < listMap.size(); i++)
            listMap.put(String.valueOf(i), listMap.get(String.valueOf(i + 1)));
        listMap.remove(String.valueOf(listMap.size()));
        resetCurrentIndex();
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the only one is at index
     * 0.
     */
    private String getExtension(String name) {
        char[] ch = name.toCharArray();
        for (int i = ch.length - 1; i > 0; i--) {
            if (ch[i] == '.') {
                return (name.substring(i + 1));
            }
        }
        return ("");
    }

}
