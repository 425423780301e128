/*
 * Lists folder summaries from Details, each row showing an icon, title, total size and file count,
 * and reports a tapped row's title and position to the hosting context. The context passed in
 * doubles as the click listener, and updateData swaps the list and rebinds every row.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.R;
import com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.models.Details;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    private Context context;
    private List<Details> details;
    private ItemClickListener listener;

    public MainAdapter(Context context, List<Details> details) {
        this.context = context;
        this.details = details;
        // The context must implement ItemClickListener, or this cast throws ClassCastException
        // when the adapter is built.
        listener = (ItemClickListener) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_folders, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Details detail = details.get(position);


        viewHolder.imageView.setImageDrawable(ContextCompat.getDrawable(context, detail.getDrawable()));
        viewHolder.title.setText(detail.getTitle());
        viewHolder.totalSize.setText(detail.getSize());
        // The file count is turned into a string and passed as the format argument of the
        // total_files resource.
        viewHolder.totalFiles.setText(context.getString(R.string.total_files, String.valueOf(detail.getNoOfFiles())));


        // A fresh listener on each bind captures this row's Details, while the position is read at
        // click time so it reflects moves made since binding.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(detail.getTitle(), viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Not static, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView totalSize;
        TextView totalFiles;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titleText);
            totalFiles = itemView.findViewById(R.id.totalFiles);
            totalSize = itemView.findViewById(R.id.totalSize);
            imageView = itemView.findViewById(R.id.folderImageView);
        }
    }

    public void updateData(List<Details> data) {
        this.details = data;
        notifyDataSetChanged();
    }


    /**
     * It is used for callback purposes
     */
    public interface ItemClickListener {
        void onItemClick(String title, int position);
    }

}
