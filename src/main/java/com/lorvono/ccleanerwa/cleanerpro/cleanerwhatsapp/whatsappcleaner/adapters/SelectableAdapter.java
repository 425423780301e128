package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.adapters;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected positions of a grid. They are static, as the adapters' static ViewHolders read the
 * count; a new adapter starts with nothing selected.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final SparseBooleanArray selectedItems = new SparseBooleanArray();

    SelectableAdapter() {
        selectedItems.clear();
    }

    public static int getSelectedItemCount() {
        return selectedItems.size();
    }

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }

    /**
     * Selects the position, or unselects it when it is selected, and redraws that row.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    /**
     * The selected positions, lowest first.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }
}
