/*
 * Shows the galleries as a two-column list of titles and starts the gallery activity at the tapped
 * position. GALLERIES and GALLERY_TITLES are parallel arrays that are read by the same index.
 * GalleryAdapter binds each row's text and click, and ActivityLauncher starts the chosen class.
 * The other overrides tell MivorioActivity that this screen has a toolbar but no Up arrow, no
 * detail theme and no parents.
 */
package com.mivorio.dev662530.app985426;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The launcher's home screen: the galleries' titles; a tap opens that gallery.
 */
public class HomeActivity extends MivorioActivity {
    /**
     * Must keep the same length and order as GALLERY_TITLES. getItemCount takes this length, and
     * onBindViewHolder indexes the titles by the same position, so a shorter title array would
     * throw.
     */
    private static final Class<?>[] GALLERIES = {Gallery204508.class, Gallery204509.class};
    private static final int[] GALLERY_TITLES = {R.string.Gallery204508_activity_title, R.string.Gallery204509_activity_title};

    private final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return GALLERIES.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of simple_list_item_1 is a TextView, and onBindViewHolder relies on that
            // when it casts itemView.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough; the
            // holder caches no inner views.
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(GALLERY_TITLES[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the tap happens, not captured when
                    // the row was bound.
                    Class<?> gallery = GALLERIES[holder.getAdapterPosition()];
                    ActivityLauncher.start(HomeActivity.this, new Intent(HomeActivity.this, gallery));
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Starts at two columns. NavigationTest shows that ColumnGridLayoutManager keeps two on a
        // phone and recomputes them on a tablet.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new GalleryAdapter());
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Empty because Up never has a target here, which agrees with isParentReachable returning
        // false.
        return new String[0];
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // The layout must contain R.id.recycler for onCreate and, since the toolbar is enabled,
        // R.id.toolbar for MivorioActivity.
        setContentView(R.layout.photo_index_main);
    }
}
