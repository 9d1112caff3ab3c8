/*
 * Feeds a RecyclerView from one mixed list whose entries are Video objects, Audience Network
 * NativeAd objects or AdMob NativeExpressAdView objects, choosing a row layout by the runtime
 * class of each entry. getItemViewType classifies the entry, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills that holder from the same list position.
 * Taps on video rows are forwarded to an OnItemClickListener with the position stored at bind
 * time. On a grid layout, a scroll listener asks an OnLoadMoreListener for more data, then stays
 * quiet until setLoaded is called. The list is kept by reference, so the caller adds items to it
 * and notifies the adapter itself.
 */
package com.miterix.bollyhits.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.utilities.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Raw list mixing Video, NativeAd and NativeExpressAdView entries; its indices are the
     * positions used by every holder and callback, so ad entries count toward them.
     */
    List videos;
    Context context;
    /**
     * Codes passed from getItemViewType to onCreateViewHolder; they only need to differ from one
     * another.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private final int VIEW_FB_AD = 2;
    private final int VIEW_ADMOB = 3;


    /**
     * True from a load-more request until setLoaded clears it, so reaching the end of the list
     * asks for only one page at a time.
     */
    private boolean loading;
    OnItemClickListener mOnItemClickListener;

    private NativeAdsManager mAds;
    private NativeAd mAd = null;
    String adChoice;
    /**
     * Compared with Constants.LISTTYPE_STATUS_VIDEOS in onBindViewHolder to choose between the
     * sharing row and the like and favourite icons.
     */
    int listType;
    /**
     * Static, so every adapter instance shares it; only FbAdViewHolder.bindView reads it, to pick
     * where the no-ad text goes.
     */
    public static int AD_FORM = 2;

    /**
     * Written on each scroll event and read straight after in the same callback.
     */
    private int totalItemCount, lastVisibleItem;

    OnLoadMoreListener onLoadMoreListener;

    /**
     * Stores the arguments and adds the load-more scroll listener only when the RecyclerView
     * already has a GridLayoutManager; with any other layout manager, or one set after
     * construction, onLoadMore is never called. The RecyclerView itself is not kept.
     */
    public VideoRecyclerViewAdapter(List<Video> videos, Context context, RecyclerView recyclerView,
                                    NativeAdsManager mAds, String adChoice, int listType) {
        this.videos = videos;
        this.context = context;
        this.mAds = mAds;
        this.adChoice = adChoice;
        this.listType = listType;

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            final GridLayoutManager gridLayoutManager = (GridLayoutManager)
                    recyclerView.getLayoutManager();


            // The anonymous listener reads this adapter's loading and onLoadMoreListener fields,
            // so setLoaded and setOnLoadMoreListener on this instance control it.
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView view,
                                                         int scrollState) {
                            super.onScrollStateChanged(view, scrollState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // The layout manager's count comes from getItemCount, i.e. the full
                            // list size including ad entries.
                            totalItemCount = gridLayoutManager.getItemCount();
                            lastVisibleItem = gridLayoutManager
                                    .findLastVisibleItemPosition();
                            // Fires once the last visible position is within 6 of the end, e.g. 40
                            // items with position 34 visible gives 40 <= 40. The flag is set even
                            // with no listener, so no further load is requested until setLoaded()
                            // is called. An emptied list (a sort tab's reload) asks for nothing.
                            if (!loading && totalItemCount > 0
                                    && totalItemCount <= (lastVisibleItem + 6)) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                loading = true;
                            }
                        }

                    });
        }
    }

    /**
     * Holds one video row's views plus the Video and position from its latest bind; clicks report
     * that stored position, so after an insert or removal without a rebind it still gives the old
     * index.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View view;
        public final TextView tv_title;
        public final ImageView iv_image;
        public final ImageView iv_like;
        public final ImageView iv_favorite;
        public final ImageView iv_status_whatsapp;
        public final ImageView iv_status_messenger;
        public final ImageView iv_status_facebook;
        public final ImageView iv_status_instagram;
        public final ImageView iv_status_share;
        public final ImageView iv_status_download;
        LinearLayout ll_status;

        /**
         * Null until the first bind to a Video; onClick ignores taps while it is null.
         */
        public Video video;
        public int position;

        public VideoViewHolder(View view) {
            super(view);
            this.view = view;

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
            iv_favorite = (ImageView) view.findViewById(R.id.iv_favorite);

            iv_status_whatsapp = (ImageView) view.findViewById(R.id.iv_status_whatsapp);
            iv_status_messenger = (ImageView) view.findViewById(R.id.iv_status_messenger);
            iv_status_facebook = (ImageView) view.findViewById(R.id.iv_status_facebook);
            iv_status_instagram = (ImageView) view.findViewById(R.id.iv_status_instagram);
            iv_status_share = (ImageView) view.findViewById(R.id.iv_status_share);
            iv_status_download = (ImageView) view.findViewById(R.id.iv_status_download);

            ll_status = (LinearLayout) view.findViewById(R.id.ll_status);

            //set ImageViews onClick
            iv_favorite.setOnClickListener(this);
            iv_like.setOnClickListener(this);
            iv_status_whatsapp.setOnClickListener(this);
            iv_status_messenger.setOnClickListener(this);
            iv_status_facebook.setOnClickListener(this);
            iv_status_instagram.setOnClickListener(this);
            iv_status_share.setOnClickListener(this);
            iv_status_download.setOnClickListener(this);

            // Each icon has its own listener, so a tap on an icon reaches onClick with that icon
            // and only taps elsewhere on the row arrive with the row view.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Nothing is reported when no listener is set or the holder has never been bound to a
            // Video.
            if (mOnItemClickListener == null || video == null)
                return;

            if (view.getId() == R.id.iv_favorite) {
                mOnItemClickListener.onFavoriteClick(position);
            } else if (view.getId() == R.id.iv_like) {
                mOnItemClickListener.onLikeClick(position);
            } else if (view.getId() == R.id.iv_status_whatsapp) {
                mOnItemClickListener.onWhatsappClick(position);
            } else if (view.getId() == R.id.iv_status_messenger) {
                mOnItemClickListener.onMessengerClick(position);
            } else if (view.getId() == R.id.iv_status_facebook) {
                mOnItemClickListener.onFacebookClick(position);
            } else if (view.getId() == R.id.iv_status_instagram) {
                mOnItemClickListener.onInstagramClick(position);
            } else if (view.getId() == R.id.iv_status_share) {
                mOnItemClickListener.onShareClick(position);
            } else if (view.getId() == R.id.iv_status_download) {
                mOnItemClickListener.onDownloadClick(position);
            } else {
                // Any other id, in practice the row itself, is an item click; the row view is
                // passed, not the tapped view.
                mOnItemClickListener.onItemClick(this.view, position);
            }

        }
    }

    /**
     * Looks up the native ad layout's views once in the constructor; bindView fills them and
     * registers the row with the ad.
     */
    public class FbAdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;

        public FbAdViewHolder(View view) {
            super(view);
            this.view = view;

            mAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
            mAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
            mAdBody = (TextView) view.findViewById(R.id.native_ad_body);
            mAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
            mSponserdLabel = (TextView) view.findViewById(R.id.sponsored_label);
            mAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
            mAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
            adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
            nativeAdUnit = (LinearLayout) view.findViewById(R.id.native_ad_unit);
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * With a null ad it writes placeholder text and returns before registering, leaving every
         * other field as the recycled holder last had it. Otherwise it copies the ad's texts,
         * hides the button while keeping its space when there is no call-to-action, and registers
         * the whole row with the media and icon views, passing only the title and the button as
         * clickable.
         */
        public void bindView(NativeAd ad) {
            if (ad == null) {
                // AD_FORM 2 puts the message in the social-context text; any other value uses the
                // title and body.
                if (VideoRecyclerViewAdapter.AD_FORM == 2) {
                    mAdSocialContext.setText("No Ad");
                } else {
                    mAdTitle.setText("No Ad");
                    mAdBody.setText("Ad is not loaded.");
                }
                return;
            }
            mAdTitle.setText(ad.getAdvertiserName());
            mAdBody.setText(ad.getAdBodyText());
            mAdSocialContext.setText(ad.getAdSocialContext());

            mAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            mAdCallToAction.setText(ad.getAdCallToAction());
            mSponserdLabel.setText(ad.getSponsoredTranslation());

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(mAdTitle);
            clickableViews.add(mAdCallToAction);


            ad.registerViewForInteraction(
                    view,
                    mAdMedia,
                    mAdIcon,
                    clickableViews);
        }

        private MediaView mAdMedia;
        private TextView mAdTitle;
        private TextView mAdBody;
        private TextView mAdSocialContext;
        private TextView mSponserdLabel;
        private Button mAdCallToAction;
        private AdIconView mAdIcon;

        private LinearLayout adChoicesContainer;
        private LinearLayout nativeAdUnit;

    }


    /**
     * Only holds a container; the ad view itself lives in the list and is moved into the container
     * on each bind.
     */
    public class AdmobViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout adContainer;

        public AdmobViewHolder(View view) {
            super(view);
            adContainer = (LinearLayout) view.findViewById(R.id.ll_admob);
        }


        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Each callback gets the position stored at bind time, an index into the mixed list; with one
     * ad at index 0, the first video is reported as 1.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onFavoriteClick(int position);

        void onLikeClick(int position);

        void onWhatsappClick(int position);

        void onMessengerClick(int position);

        void onFacebookClick(int position);

        void onInstagramClick(int position);

        void onShareClick(int position);

        void onDownloadClick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * A null entry, or anything that is not a NativeAd or NativeExpressAdView, is treated as a
     * video row.
     */
    @Override
    public int getItemViewType(int position) {
        if (videos.get(position) instanceof NativeAd) {
            return VIEW_FB_AD;
        } else if (videos.get(position) instanceof NativeExpressAdView) {
            return VIEW_ADMOB;
        } else {
            return VIEW_ITEM;
        }
    }

    /**
     * Any type other than VIEW_ITEM and VIEW_FB_AD gets the AdMob layout, which covers VIEW_ADMOB,
     * the only other value getItemViewType returns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View layout;
        if (viewType == VIEW_ITEM) {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            vh = new VideoViewHolder(layout);
        } else if (viewType == VIEW_FB_AD) {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fb_ad, parent, false);
            vh = new FbAdViewHolder(layout);
        } else {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admob, parent, false);
            vh = new AdmobViewHolder(layout);

        }
        return vh;
    }

    /**
     * Clears the flag so the next scroll near the end can ask again; call it after new items are
     * in the list, or after a failed load, or the listener never fires again.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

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

    private AdSize fbAdSize;
    private AdSettings fbAdSettings;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Checking the entry as well means a VideoViewHolder facing a non-Video entry is left
        // exactly as it was.
        if (viewHolder instanceof VideoViewHolder && (videos.get(position) instanceof Video)) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;

            videoViewHolder.video = (Video) videos.get(position);
            // Kept for the click callbacks, which do not query the adapter position.
            videoViewHolder.position = position;

            videoViewHolder.iv_favorite.setSelected(videoViewHolder.video.isFavourite());
            videoViewHolder.iv_like.setSelected(videoViewHolder.video.isLiked());

            videoViewHolder.tv_title.setText(videoViewHolder.video.getTitle());
            // Picasso is skipped when the image URL is null or empty; a recycled row then drops the
            // load and the image of the video it showed before.
            if (videoViewHolder.video.getImage() != null && videoViewHolder.video.getImage().length() > 0) {
                Picasso.with(context).load(videoViewHolder.video.getImage()).placeholder(R.drawable.placeholder_video).into(videoViewHolder.iv_image);
            } else {
                Picasso.with(context).cancelRequest(videoViewHolder.iv_image);
                videoViewHolder.iv_image.setImageResource(R.drawable.placeholder_video);
            }
            // The status list shows the sharing row instead of like and favourite. Both branches set
            // all three visibilities because holders are recycled across list types.
            if (this.listType == Constants.LISTTYPE_STATUS_VIDEOS) {
                videoViewHolder.iv_like.setVisibility(View.GONE);
                videoViewHolder.iv_favorite.setVisibility(View.GONE);
                videoViewHolder.ll_status.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.iv_like.setVisibility(View.VISIBLE);
                videoViewHolder.iv_favorite.setVisibility(View.VISIBLE);
                videoViewHolder.ll_status.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof FbAdViewHolder) {
            // The cast relies on getItemViewType returning the ad type only for NativeAd entries.
            NativeAd ad = (NativeAd) videos.get(position);
            ((FbAdViewHolder) viewHolder).bindView(ad);
        } else if (viewHolder instanceof AdmobViewHolder) {
            AdmobViewHolder admobViewHolder = (AdmobViewHolder) viewHolder;

            NativeExpressAdView admobAd = (NativeExpressAdView) videos.get(position);

            LinearLayout adContainer = admobViewHolder.adContainer;

            // Empties the container, then detaches the ad view from any earlier parent, since
            // Android lets a view have one parent and addView would throw otherwise; this happens
            // when another or a recycled holder last showed the same ad.
            adContainer.removeAllViews();

            if (admobAd.getParent() != null) {
                ((ViewGroup) admobAd.getParent()).removeView(admobAd);
            }

            // The dimensions come back in pixels and AdSize takes dp, so each is divided by the
            // density and truncated; 960 px at density 3.0 gives 320 dp.
            float scale = context.getResources().getDisplayMetrics().density;
            int adWidthPixels = context.getResources().getDimensionPixelSize(R.dimen.admob_native_ad_width);
            int adHeightPixels = context.getResources().getDimensionPixelSize(R.dimen.admob_native_ad_height);

            int adWidth = (int) (adWidthPixels / scale);
            int adHeight = (int) (adHeightPixels / scale);

            com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(adWidth, adHeight);

            // The size is set only on the first bind of this ad view; later binds keep it.
            if (admobAd.getAdSize() == null) {
                admobAd.setAdSize(adSize);
            }

            // A new request is built and loaded on every bind, so an ad row that scrolls back into
            // view loads again.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("CB9B39FD9C9CDFD0CCA86E37C377A492")
                    .addTestDevice("002D5B1DCDE1E98CAE4C2EB5D1E941D6").build();

            admobAd.loadAd(adRequest);

            // Added last, after sizing and the load call, into the container that was emptied
            // above.
            adContainer.addView(admobAd);


        }

    }


    /**
     * May be set or replaced at any time, since the scroll listener reads the field each time it
     * fires.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Called from onScrolled while the list scrolls; the implementer adds items, notifies the
     * adapter, then calls setLoaded.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static AdView adView;
}
