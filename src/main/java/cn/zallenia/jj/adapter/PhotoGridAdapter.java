package cn.zallenia.jj.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoGridAdapter extends cn.zallenia.jj.adapter.ArrayListAdapter<String> {
    /**
     * A list kept apart from the adapter data and returned by reference from getPhotoPaths.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private int mode;

    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public PhotoGridAdapter(ArrayList<String> data) {
        super(data);
    }

    public PhotoGridAdapter(ArrayList<String> data, int mode) {
        this(data);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoHolder holder;
        int type = getItemViewType(position);
        // A new cell is inflated only when there is no view to recycle; a recycled view brings its
        // holder through the tag.
        if (null == convertView) {
            holder = new PhotoHolder();
            convertView = inflater.inflate(R.layout.image_gridview_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }

        String photoPath = (String) getItem(position);

        // Only type 1 loads an image, so a take_photo cell shows whatever the layout's image view
        // holds by default.
        switch (type) {
            case 1://普通图片
                // RGB_565 uses two bytes per pixel instead of four, giving up alpha to halve the
                // memory each thumbnail needs.
                Picasso.with(MyApplication.getContext()).load("file://" + photoPath).config(Bitmap.Config.RGB_565).into(holder.imageView);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // There are two types, 0 and 1 from getItemViewType, so a recycled view is only handed
        // back to a cell of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return "take_photo".equals(getItem(position)) ? 0 : 1;
    }

    static class PhotoHolder {
        ImageView imageView;
    }
}
