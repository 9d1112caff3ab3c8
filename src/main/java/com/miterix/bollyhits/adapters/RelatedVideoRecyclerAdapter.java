/*
 * Backs a paginated grid of related videos, where a null entry in the list stands for a loading
 * row with a progress bar. A scroll listener is attached when the RecyclerView already has a
 * GridLayoutManager at construction. It watches how close the last visible position is to the end,
 * calls the load-more listener once, then keeps a loading flag set until setLoaded clears it.
 * Video rows report taps on the row, the like icon and the favorite icon as separate callbacks,
 * each with the position saved at the last bind.
 */
package com.miterix.bollyhits.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miterix.bollyhits.R;
import com.miterix.bollyhits.model.Video;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RelatedVideoRecyclerAdapter extends RecyclerView.Adapter {
    OnLoadMoreListener onLoadMoreListener;
    OnItemClickListener mOnItemClickListener;
    /**
     * View type for a real video row, while VIEW_PROG marks the null placeholder row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * True from the moment load-more fires until setLoaded is called, which stops repeated
     * triggers while scrolling continues.
     */
    private boolean loading;
    /**
     * Number of positions before the end at which a load is triggered.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    List<Video> videos;
    Context context;

    public RelatedVideoRecyclerAdapter(List<Video> videos, Context context, RecyclerView recyclerView) {
        this.videos = videos;
        this.context = context;
        // The scroll listener is attached only if the layout manager is a GridLayoutManager when
        // the adapter is built, so with any other manager or none, load-more never fires.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Both values are read on every scroll event, so the check uses the current
                    // item count, including any placeholder row.
                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

                    // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5
                    // holds and a load starts. At position 14 it does not (20 > 19).
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so later scrolls trigger
                        // nothing until setLoaded is called.
                        loading = true;
                    }

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // A null element selects the progress row, and any non-null video uses the item layout.
        return videos.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        if (viewType == VIEW_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_related_video, parent, false);
            viewHolder = new RelatedVideoRecyclerAdapter.ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progressbar, parent, false);
            viewHolder = new RelatedVideoRecyclerAdapter.ProgressViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Must be called after each load-more completes, because until then the scroll listener will
     * not ask for another page.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind, so only video holders are filled.
        if (holder instanceof RelatedVideoRecyclerAdapter.ViewHolder) {
            RelatedVideoRecyclerAdapter.ViewHolder viewHolder = (RelatedVideoRecyclerAdapter.ViewHolder) holder;
            viewHolder.video = videos.get(position);
            // Clicks report this saved position, which is the position from the row's last bind.
            viewHolder.position = position;
            // The icons' selected state mirrors the video's favourite and liked flags.
            viewHolder.iv_favorite.setSelected(viewHolder.video.isFavourite());
            viewHolder.iv_like.setSelected(viewHolder.video.isLiked());
            viewHolder.tv_title.setText(viewHolder.video.getTitle());
            // An image is requested only for a non-null, non-empty URL; otherwise a recycled row
            // drops the load and the image of the video it showed before.
            if (viewHolder.video.getImage() != null && viewHolder.video.getImage().length() > 0) {
                Picasso.with(context).load(viewHolder.video.getImage()).placeholder(R.drawable.placeholder_video).into(viewHolder.iv_image);
            } else {
                Picasso.with(context).cancelRequest(viewHolder.iv_image);
                viewHolder.iv_image.setImageResource(R.drawable.placeholder_video);
            }
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onFavoriteClick(int position);

        void onLikeClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View view;
        public final TextView tv_title;
        public final ImageView iv_image;
        public final ImageView iv_like;
        public final ImageView iv_favorite;
        public Video video;
        public int position;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
            iv_favorite = (ImageView) view.findViewById(R.id.iv_favorite);
            // The row, the like icon and the favorite icon all use this holder as their listener,
            // and onClick tells them apart by view id.
            iv_favorite.setOnClickListener(this);
            iv_like.setOnClickListener(this);
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Nothing is reported before a bind or while no listener is set.
            if (mOnItemClickListener != null && video != null) {
                if (view.getId() == R.id.iv_favorite) {
                    mOnItemClickListener.onFavoriteClick(position);
                } else if (view.getId() == R.id.iv_like) {
                    mOnItemClickListener.onLikeClick(position);
                } else {
                    mOnItemClickListener.onItemClick(position);
                }

            }
        }
    }

    /**
     * Holds the loading row's progress bar, and the adapter binds no data to it.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ProgressBar progressBar;


        public ProgressViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
