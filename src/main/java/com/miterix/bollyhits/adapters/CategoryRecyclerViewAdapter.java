/*
 * Feeds a list of Category objects into a RecyclerView. Each entry gets one item_category row that
 * shows its name and an image loaded by Picasso. Each row's holder keeps the Category it was last
 * bound to, so a tap on the row passes that category's id and name to the listener set through
 * setOnItemClickListener. The constructor keeps the given list by reference, and every bind and
 * count reads from it.
 */
package com.miterix.bollyhits.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.bollyhits.R;
import com.miterix.bollyhits.model.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<CategoryRecyclerViewAdapter.ViewHolder> {
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    OnItemClickListener itemClickListener;
    List<Category> categories;
    Context context;

    public CategoryRecyclerViewAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public CategoryRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryRecyclerViewAdapter.ViewHolder holder, int position) {
        // The holder stores the bound Category so that onClick reports the entry this recycled row
        // shows now, not the one it was created for.
        holder.category = categories.get(position);
        holder.tv_title.setText(holder.category.getName());
        // The placeholder drawable is shown until Picasso finishes loading the URL from getImage
        // into the row's image view.
        Picasso.with(context).load(holder.category.getImage()).placeholder(R.drawable.placeholder_category).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface OnItemClickListener {

        void onItemClick(String category_id, String category_name);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View view;
        public final ImageView iv_image;
        public final TextView tv_title;
        public Category category;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            // The whole row is the click target, and the holder handles the tap itself so it can
            // read its bound category.
            this.view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // category is null before the first bind, so a tap before binding, or with no listener
            // set, does nothing.
            if (itemClickListener != null && category != null) {
                itemClickListener.onItemClick(category.getId(), category.getName());
            }
        }
    }
}
