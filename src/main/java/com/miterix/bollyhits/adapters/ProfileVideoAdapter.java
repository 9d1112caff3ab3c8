/*
 * Shows a list of Video objects in a RecyclerView as image-only item_profile_video rows loaded by
 * Picasso. onBindViewHolder records the current Video on the row's holder. That holder is the
 * row's click listener and passes the video's id to the listener set through
 * setOnItemClickListener. Only the image is bound, with no title or other text.
 */
package com.miterix.bollyhits.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miterix.bollyhits.R;
import com.miterix.bollyhits.model.Video;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProfileVideoAdapter extends RecyclerView.Adapter<ProfileVideoAdapter.ViewHolder> {
    /**
     * Null until set, and clicks are dropped while it is null.
     */
    OnItemClickListener itemClickListener;
    List<Video> videos;
    Context context;

    public ProfileVideoAdapter(List<Video> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public ProfileVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileVideoAdapter.ViewHolder holder, int position) {
        // Kept on the holder so that a tap on a recycled row reports the video it displays now.
        holder.video = videos.get(position);
        // While the image loads, the row shows the same placeholder_category drawable as the
        // category list.
        Picasso.with(context).load(holder.video.getImage()).placeholder(R.drawable.placeholder_category).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public interface OnItemClickListener {

        void onItemClick(String video_id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View view;
        public final ImageView iv_image;
        public Video video;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            this.view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // A tap does nothing before the first bind or before a listener is registered.
            if (itemClickListener != null && video != null) {
                itemClickListener.onItemClick(video.getId());
            }
        }
    }
}
