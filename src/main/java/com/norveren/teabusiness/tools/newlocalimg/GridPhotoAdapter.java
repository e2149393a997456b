/*
 * Fills the photo grid of PhotoPickActivity from a cursor whose column 1 holds each image's file
 * path. newView builds a square cell once and caches its views in a GridViewHolder. bindView
 * reuses that cell for whatever row the cursor is on: it loads the thumbnail through
 * ImageLoaderUtil.getLocalImage and wires clicks by the activity's photo mode. Checkbox taps go to
 * the activity's clickPhotoCheck, which reads the GridViewCheckTag to learn which path was tapped.
 */
package com.norveren.teabusiness.tools.newlocalimg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.tools.imageloader.ImageLoaderUtil;

class GridPhotoAdapter extends CursorAdapter {
    PhotoPickActivity mActivity;
    LayoutInflater mInflater;

    /**
     * 4dp in pixels, for example 12 px at density 3.
     */
    float dimension;

    final int itemWidth;

    GridPhotoAdapter(Context context, Cursor c, boolean autoRequery,PhotoPickActivity activity) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
        mActivity = activity;

        dimension= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        // Example: widthPixels 1080 gives 1080/3 = 360 by integer division, minus 12 px, so cells
        // are 348 px square.
        itemWidth = (int)(context.getResources().getDisplayMetrics().widthPixels/3-dimension);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.item_photopick_gridlist, parent, false);
        // The root is inflated with the parent but not attached, so it carries the grid's layout
        // params, which are resized here.
        ViewGroup.LayoutParams img_larams=convertView.getLayoutParams();
        img_larams.height=itemWidth;
        img_larams.width=itemWidth;
        convertView.setLayoutParams(img_larams);
        // This is the row the view was first created for, and the tag set from it is not refreshed
        // when the view is reused; bindView reads the position again for its click handlers.
        int position = cursor.getPosition();
        GridViewHolder holder = new GridViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        holder.iconFore = (ImageView) convertView.findViewById(R.id.iconFore);
        holder.check = (CheckBox) convertView.findViewById(R.id.check);
        holder.img_choose_photo= (ImageView) convertView.findViewById(R.id.img_choose_photo);
        holder.img_photo_big= (ImageView) convertView.findViewById(R.id.img_photo_big);
        holder.img_photo_big.setTag(position);

        // One tag per cell, created once; bindView rewrites its path on every bind so
        // clickPhotoCheck sees the current row.
        PhotoPickActivity.GridViewCheckTag tag = new PhotoPickActivity.GridViewCheckTag(holder.img_choose_photo);
        holder.check.setTag(tag);
        holder.check.setOnClickListener(mCheckItem);
        convertView.setTag(holder);

        ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        holder.icon.setLayoutParams(layoutParams);

        Log.i("bug %%% $", position + "");
        return convertView;
    }

    /**
     * A single listener shared by every checkbox; the pick state lives in the activity.
     */
    View.OnClickListener mCheckItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.clickPhotoCheck(v);
        }
    };

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GridViewHolder holder = (GridViewHolder) view.getTag();

        // Column 1 of the activity's cursor is read as the image file path.
        final String path = cursor.getString(1);
        final int position = cursor.getPosition();
        holder.icon.setTag(path);
        // ImageViewAware lets the loader tie the request to this view, so when the view is
        // recycled the latest requested image replaces any earlier one.
        ImageAware imageAware=new ImageViewAware(holder.icon);

        ImageLoaderUtil. getLocalImage("file://" + path , imageAware);

        PhotoPickActivity.GridViewCheckTag tag = (PhotoPickActivity.GridViewCheckTag) holder.check.getTag();
        tag.path = path;

        // 11: 单选模式
        if (mActivity.getPhotoMode() == 11) {
            // Single-pick mode hides the check controls; tapping the thumbnail ends the activity
            // with the path under "cropPhoto".
            holder.check.setVisibility(View.GONE);
            holder.img_choose_photo.setVisibility(View.GONE);
            // A new listener is set on every bind because it captures this row's path.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("cropPhoto", path);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            });

            // Opens the detail screen at this cursor position with the current picks and limit;
            // ALL_PHOTOS is passed as an empty folder name.
            holder.img_photo_big.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PhotoPickDetailActivity.class);
                    intent.putExtra("PICK_DATA", mActivity.getmPickData());
                    intent.putExtra("EXTRA_MAX", mActivity.getmMaxPick());
                    intent.putExtra("PHOTO_BEGIN", position);
                    String folder = mActivity.mFolderAdapter.getSelect();
                    if(folder.equals(PhotoPickActivity.ALL_PHOTOS)){
                        folder="";
                    }
                    intent.putExtra("FOLDER_NAME",  folder);
                    // The detail screen's result comes back to the activity under REQUEST_DETAIL.
                    mActivity.startActivityForResult(intent, PhotoPickActivity.REQUEST_DETAIL);
                }
            });
        } else {
            // Multi-pick mode recomputes the checked state from the activity on every bind,
            // because reused cells would otherwise keep another row's state; the overlay shows
            // only when checked.
            boolean checked = mActivity.isPicked(path);
            holder.check.setChecked(checked);

            holder.img_choose_photo.setVisibility(holder.check.isChecked() ?View.VISIBLE :View.GONE);
            holder.img_photo_big.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PhotoPickDetailActivity.class);
                    intent.putExtra("PICK_DATA", mActivity.getmPickData());
                    intent.putExtra("EXTRA_MAX", mActivity.getmMaxPick());
                    intent.putExtra("PHOTO_BEGIN", position);
                    String folder = mActivity.mFolderAdapter.getSelect();
                    if(folder.equals(PhotoPickActivity.ALL_PHOTOS)){
                        folder="";
                    }
                    intent.putExtra("FOLDER_NAME",  folder);
                    mActivity.startActivityForResult(intent, PhotoPickActivity.REQUEST_DETAIL);
                }
            });
        }
    }

    /**
     * Cached views, stored as the root view's tag in newView and read back in bindView.
     */
    static class GridViewHolder{
        ImageView icon;
        ImageView iconFore;
        CheckBox check;
        ImageView img_choose_photo;
        ImageView img_photo_big;
    }

    /**
     * Returns the position rather than the cursor's _id, so ids change whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
