/*
 * Fills a RecyclerView with program posters, one item for each element of a JSON array of program
 * objects. Binding loads an item's "pictureUrl" through Picasso and scales it to the image view's
 * current width, keeping the picture's aspect ratio. When the URL lacks the accepted prefix, the
 * item shows the default poster instead. Tapping a poster opens WebActivity on that item's
 * "externalUrl". setProgramSource only swaps the array, so the caller must notify the adapter
 * afterwards, as ProgramSubFragment does.
 */
package com.prirorel.huhuhui.program;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirorel.huhuhui.ui.activity.base.WebActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import prirorel.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {
    private Activity mContext;
    private LayoutInflater inflater;

    private JSONArray programSource;

    public ProgramAdapter(Activity context, JSONArray source) {
        programSource = source;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the array without notifying. Views already bound keep their old click targets until
     * they are bound again.
     */
    public void setProgramSource(JSONArray programSource) {
        this.programSource = programSource;
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = inflater.inflate(R.layout.program_item, viewGroup, false);
        ProgramViewHolder viewHolder = new ProgramViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        final ProgramViewHolder viewHolder = holder;
        // A new transformation is built on each bind so that it reads this holder's image view.
        // The view's width when Picasso runs the transform sets the scaled width.
        Transformation transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = viewHolder.programImage.getWidth();
                // A zero-width bitmap gives no usable height-to-width ratio, so it passes through
                // unscaled.
                if (source.getWidth() == 0) {
                    return source;
                }
                // 按照设置的宽度比例来缩放
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                // Example: a 400x600 source going into a 300-wide view gives a ratio of 1.5 and a
                // 300x450 result.
                int targetHeight = (int) (targetWidth * aspectRatio);
                // The view may not be laid out yet (width 0), or the height may truncate to 0. In
                // either case the bitmap is kept as it is.
                if (targetHeight != 0 && targetWidth != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth,
                            targetHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                // Picasso caches by this key, and the scaled size depends on the view's width.
                return "transformation" + " desiredWidth" + viewHolder.programImage.getWidth();
            }
        };
        // The same object is captured by the click listener below, which is why it is final.
        final JSONObject object = programSource.optJSONObject(position);
        String posterUrl = object.optString("pictureUrl");
        // Only URLs that start with this prefix are fetched and transformed, with the default
        // poster shown while they load. Any other value, including the empty string optString
        // gives for a missing key, shows the plain default poster.
        if (posterUrl != null && posterUrl.indexOf("https://cdn.example/") == 0) {
            Picasso.with(mContext).load(posterUrl).placeholder(R.drawable.default_poster)
                    .transform(transformation).into(viewHolder.programImage);
        } else {
            Picasso.with(mContext).load(R.drawable.default_poster).into(viewHolder.programImage);
        }
        // The listener is set on every bind, replacing the one from the view's previous item, so a
        // recycled view opens the right page.
        holder.programImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("url", object.optString("externalUrl"));
                intent.putExtra("from", "节目");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return programSource.length();
    }


    /**
     * Looks up the item's image view once per inflated item, so binding does not repeat
     * findViewById.
     */
    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        private ImageView programImage;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            programImage = (ImageView) itemView.findViewById(R.id.program_image);
        }

    }

}
