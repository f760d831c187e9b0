/*
 * Adapter that shows thumbnails of the chosen photo paths, followed by two fixed tiles for
 * uploading a photo and uploading a recording. Paths are kept in photosPath, whose order sets each
 * thumbnail's position. Each thumbnail's delete button removes its path and refreshes the view.
 */
package com.talvevik.dating.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talvevik.dating.R;

import java.util.ArrayList;

public class EditBodyShowAdapter extends BaseAdapter {
    private static final String TAG = EditBodyShowAdapter.class.getSimpleName();
    private Context context;

    //展示图片用到的数据源
    private ArrayList<String> photosPath = new ArrayList<>();

    public EditBodyShowAdapter(Context context) {
        this.context = context;
    }

    //图片的数量，再添加到最后面的两个空view
    @Override
    public int getCount() {
        return photosPath.size() + 2;
    }

    @Override
    public String getItem(int position) {
        // Only valid for positions below photosPath.size(); the two trailing tiles have no path,
        // and ArrayList.get throws IndexOutOfBoundsException for them.
        return photosPath.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View selectView = null;

        // With 3 photos getCount is 5, so position 3 is the upload-photo tile and position 4 is
        // the upload-recording tile.
        if (position == getCount() - 2) {
            selectView = View.inflate(context, R.layout.d_inflater_edit_body_show_upload_photo, null);
        } else if (position == getCount() - 1) {
            selectView = View.inflate(context, R.layout.d_inflater_edit_body_show_upload_recording, null);
        } else {
            Log.d(TAG, "position: " + position);
            selectView = View.inflate(context, R.layout.d_inflater_edit_body_show_selected_photo, null);
            ImageView photoView = selectView.findViewById(R.id.f_inflater_activity_edit_body_show_photo);
            ImageView deleteButton = selectView.findViewById(R.id.f_inflater_activity_edit_body_show_delete_photo_button);
            final String path = photosPath.get(position);
            Bitmap bitmap;
            //防止内存不足而崩溃
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode reads only the image size into opts; it does not allocate pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // The sample size is the larger of width/158 and height/158. For example, a 1600x1200
            // image gives 10 and 7, so it is decoded at one tenth size; an image smaller than 158
            // in both sides gives 0, which is raised to 1.
            int wp = opts.outWidth / 158;
            int hp = opts.outHeight / 158;
            int p = wp > hp ? wp : hp;
            opts.inSampleSize = p > 0 ? p : 1;
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opts);

            photoView.setImageBitmap(bitmap);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the first matching path and redraws, so every later thumbnail moves
                    // up by one position.
                    photosPath.remove(path);
                    notifyDataSetChanged();
                }
            });
        }

        return selectView;
    }

    /**
     * @param isReset   判断时否是重置数据源
     */
    public void addImagePath(String imagePath, boolean isReset) {
        if (isReset) {
            photosPath.clear();
        }
        // Single adds skip a path already present, while the list overload adds without checking,
        // so duplicates can only come from that overload.
        if (!photosPath.contains(imagePath)) {
            photosPath.add(imagePath);
        }
    }

    public void addImagePath(ArrayList<String> imagePaths, boolean isReset) {
        if (isReset) {
            photosPath.clear();
        }
        photosPath.addAll(imagePaths);
    }

    public void deleteImagePath(String path) {
        // Does not call notifyDataSetChanged, so the caller must refresh the view after removing a
        // path.
        photosPath.remove(path);
    }

    private class ViewHolder {
        ImageView photoView;
    }
}
