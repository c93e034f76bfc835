/*
 * Renders park entries through HeaderFooterAdapter, which passes each item to bindItemView. Each
 * row loads the park image with a placeholder, shows the park name and a status label, and reacts
 * to a tap according to the status. Depending on the status, a tap does nothing, shows a toast, or
 * opens the apply screen. The image height is set once for each holder, from the screen width.
 */
package cn.zallenia.jj.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.activity.ApplyReeeParkActivity;
import cn.zallenia.jj.model.ReeePark;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.ToastUtil;

public class ReeeParkListAdapter extends HeaderFooterAdapter<ReeePark> {
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reee_park_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position, ReeePark item) {
        final ViewHolder vh = ((ViewHolder) holder);
        ImageLoader.loadImageWithPlaceholder(vh.parkImage, item.getImage(), R.drawable.park_default_img);
        TextViewUtils.setTextIfNotEmpty(vh.parkName, item.getName());
        // Status codes map to labels: -1 already added, 0 not added, 2 rejected and can be added
        // again, 3 under review. For any other value the status text is not set in this bind.
        if (item.getStatus() == -1) {
            vh.parkStatus.setText("已添加");
        } else if(item.getStatus() == 0) {
            vh.parkStatus.setText("未添加");
        } else if(item.getStatus() == 2) {
            vh.parkStatus.setText("已拒绝,再次添加");
        } else if(item.getStatus() == 3){
            vh.parkStatus.setText("审核中");
        }

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already-added parks (-1) ignore taps, and parks under review (3) show a wait
                // message. Every other status opens ApplyReeeParkActivity with the park id and
                // name as extras.
                if( item.getStatus() != -1) {
                    if (item.getStatus() == 3) {
                        ToastUtil.show(vh.itemView.getContext(), "您提交的申请正在审核中，请耐心等待。");
                    } else {
                        Intent intent = new Intent(vh.itemView.getContext(), ApplyReeeParkActivity.class);
                        intent.putExtra("statium_id", item.getId());
                        intent.putExtra("statium_name", item.getName());
                        vh.itemView.getContext().startActivity(intent);
                    }
                }
            }
        });


    }

    /**
     * Looks up the three row views once, when the holder is created, so binding only assigns
     * values to them.
     */
    class ViewHolder extends HeaderFooterViewHolder {
        private ImageView parkImage;
        private TextView parkName;
        private TextView parkStatus;

        public ViewHolder(View convertView) {
            super(convertView);
            this.parkImage = ((ImageView) convertView.findViewById(R.id.img_park));
            this.parkName = ((TextView) convertView.findViewById(R.id.name_park));
            this.parkStatus = ((TextView) convertView.findViewById(R.id.status_park));
            // 图片高度按屏幕宽度（减去两侧边距）的比例设置
            double width = (DisplayUtils.getScreenWidth(convertView.getContext()) - convertView.getContext().getResources().getDimension(R.dimen._10dp) * 2) * 0.3859;
            // Example: on a 1080 px wide screen where _10dp resolves to 30 px, (1080 − 60) ×
            // 0.3859 ≈ 393.6, which is truncated to 393 px.
            this.parkImage.getLayoutParams().height = (int) width;
            this.parkImage.requestLayout();
        }
    }
}
