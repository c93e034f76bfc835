/*
 * Binds half-court entries into RecyclerView rows on top of HeaderFooterAdapter.
 * createItemViewHolder inflates an item layout and wraps it in a HalfParkViewHolder, and
 * bindItemView fills that holder's name and image. The holder sets the image height once when it
 * is created, so rebinding a recycled row does not recompute it.
 */
package cn.zallenia.jj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.HalfPark;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.TextViewUtils;

import com.makeramen.roundedimageview.RoundedImageView;

public class HalfParkAdapter extends HeaderFooterAdapter<HalfPark> {
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_half_park, parent, false);

        return new HalfParkViewHolder(view);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder viewHolder, int position, HalfPark halfPark) {
        // The cast relies on createItemViewHolder producing a HalfParkViewHolder for every item
        // row.
        HalfParkViewHolder halfParkViewHolder = (HalfParkViewHolder) viewHolder;

        /** 半场名称**/
        TextViewUtils.setTextIfNotEmpty(halfParkViewHolder.nameView, halfPark.getName());

        /** 半场图片**/
        ImageLoader.loadImageWithPlaceholder(halfParkViewHolder.halfParkImg, halfPark.getImage(), R.drawable.halfpark_default_img);

    }

    class HalfParkViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView halfParkImg;
        private TextView nameView;

        public HalfParkViewHolder(View view) {
            super(view);

            halfParkImg = (RoundedImageView) view.findViewById(R.id.img_half_park);
            nameView = (TextView) view.findViewById(R.id.name_half_park);

            ViewGroup.LayoutParams layoutParams = halfParkImg.getLayoutParams();
            // Two images fit across the screen with three _10dp gaps. For a 1080px screen and a
            // 30px gap, (1080 - 90) / 2 = 495, and 495 * 0.5623 truncates to a height of 278.
            float width = (DisplayUtils.getScreenWidth(view.getContext()) - view.getContext().getResources().getDimension(R.dimen._10dp) * 3) / 2;
            double height = width * 0.5623;
            layoutParams.height = (int) height;
            halfParkImg.requestLayout();
        }
    }
}
