/*
 * Binds parks into a header- and footer-aware list. Each row shows the park image, with
 * park_default_img passed as the placeholder, and the park name. The holder sizes the image height
 * from the screen width.
 */
package cn.zallenia.jj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.ReeePark;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.TextViewUtils;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 导入时选择REEE_PARK
 */
public class ReeeParkAdapter extends HeaderFooterAdapter<ReeePark> {
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,int parkType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_import_reee_park_list, parent, false);
        return new ParkHolder(v);
    }


    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position, ReeePark item) {
        ParkHolder parkHolder = (ParkHolder) holder;
        // park_default_img is passed along with the park's image address for the image helper to
        // use.
        ImageLoader.loadImageWithPlaceholder(parkHolder.parkImage, item.getImage(), R.drawable.park_default_img);
        TextViewUtils.setTextIfNotEmpty(parkHolder.parkName,item.getName());
    }

    class ParkHolder extends HeaderFooterAdapter.HeaderFooterViewHolder {
        private RoundedImageView parkImage;
        private TextView parkName;

        public ParkHolder(View itemView) {
            super(itemView);
            parkImage = (RoundedImageView) itemView.findViewById(R.id.img_park);
            parkName = (TextView) itemView.findViewById(R.id.name_park);

            // Only the height is set: the screen width less two _10dp margins, times 0.3859. For
            // example, a 1080 px screen and 30 px margins give (1080 - 60) × 0.3859 = 393 px after
            // truncation.
            parkImage.getLayoutParams().height = (int) ((DisplayUtils.getScreenWidth(itemView.getContext())-itemView.getContext().getResources().getDimension(R.dimen._10dp)*2) * 0.3859);
            parkImage.requestLayout();
        }
    }

}
