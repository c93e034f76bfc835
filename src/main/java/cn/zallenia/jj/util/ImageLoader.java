/*
 * Loads images into ImageViews through Picasso with the application context, decoding in RGB_565,
 * which uses two bytes per pixel and drops alpha. The methods differ in what an empty url or a
 * failed load leaves in the view.
 */
package cn.zallenia.jj.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.model.User;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    public static void loadImage(ImageView imgView, String url) {

        // An empty url returns at once, so the view keeps whatever it showed before.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Picasso.with(MyApplication.getInstance())
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .into(imgView);
    }


    public static void loadAvatar(User user, ImageView imageView) {
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            Picasso.with(MyApplication.getInstance())
                    .load(user.getAvatar())
                    .placeholder(R.drawable.user_head_default)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        } else {
            // A null user or an empty avatar url shows the default head image directly.
            imageView.setImageResource(R.drawable.user_head_default);
        }
    }

    public static void loadImageWithPlaceholder(ImageView imgView, String url,int placeholderDrawable) {

        MyApplication application= MyApplication.getInstance();
        // The same drawable covers loading, errors and an empty url.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(application)
                    .load(url)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .into(imgView);
        } else {
            imgView.setImageResource(placeholderDrawable);
        }

    }

}
