/*
 * Lists StarProfile entries by name in a RecyclerView. Each row is inflated from item_profile and
 * sized to a fixed fraction of the screen height. The holder keeps the profile bound to it and
 * hands the whole StarProfile object to the listener set through setOnItemClickListener when the
 * row is tapped. getItemCount also writes the list size to the log each time RecyclerView asks for
 * it.
 */
package com.miterix.bollyhits.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.miterix.bollyhits.R;
import com.miterix.bollyhits.model.StarProfile;

import java.util.List;

public class StarProfileAdapter extends RecyclerView.Adapter<StarProfileAdapter.ViewHolder> {
    OnItemClickListener itemClickListener;
    List<StarProfile> starProfiles;
    Context context;

    public StarProfileAdapter(List<StarProfile> starProfiles, Context context) {
        this.starProfiles = starProfiles;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public StarProfileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile, parent, false);
        // Row height is the display height in pixels divided by 15 and truncated, so 1920 px gives
        // 128 px rows. Row size therefore follows the device screen.
        double screenHeight=context.getResources().getDisplayMetrics().heightPixels;
        // These new params replace the ones from inflation, with the width matching the parent and
        // the computed height.
        view.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(screenHeight/15)));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StarProfileAdapter.ViewHolder holder, int position) {
        // The bound profile is kept on the holder so the click handler can pass it on.
        holder.profile = starProfiles.get(position);
        holder.tv_name.setText(holder.profile.getName());

    }

    @Override
    public int getItemCount() {
        Log.i("PROFILE","profile list count :"+starProfiles.size());
        return starProfiles.size();
    }

    public interface OnItemClickListener {

        void onItemClick(StarProfile starProfile);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View view;

        public StarProfile profile;
        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            // Taps anywhere on the row go to this holder's onClick.
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap is ignored until a listener is set and the row has been bound.
            if (itemClickListener != null && profile != null) {
                itemClickListener.onItemClick(profile);
            }
        }
    }

}
