/*
 * Intro screen that shows four full-screen images in a ViewPager. Tapping the last image stores
 * "not_first" as true in preferences and opens the login screen. The empty initTitleViews override
 * stops the base setContentView from looking up title bar views in this layout, while the
 * translucent status bar still applies.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.PreferenceHelper;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;

    @Override
    protected void initTitleViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        viewPager= (ViewPager) findViewById(R.id.welcome_view_pager);
        // The array order sets the page order, so index 3 is the last page.
        int[] res={R.drawable.page1,R.drawable.page2,R.drawable.page3,R.drawable.page4};
        ImageView[] images=new ImageView[res.length];
        for (int i=0;i<res.length;i++){
            ImageView imageView=new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(res[i]);
            // Only the last page gets the click listener. The index is fixed, so adding or
            // removing pages means changing it.
            if (i==3)
                imageView.setOnClickListener(this);
            images[i]=imageView;
        }
        ImagePagerAdapter adapter=new ImagePagerAdapter(images);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The flag is written before login starts, so it is already stored when the login screen
        // opens.
        PreferenceHelper.getInstance().putBoolean("not_first",true);
        IntentHelper.startLoginActivity(this, null);
    }

    /**
     * Serves prebuilt ImageViews by position, adding each one to the container when the pager asks
     * for it and removing it when the pager discards it.
     */
    class ImagePagerAdapter extends PagerAdapter{
        ImageView[] images;

        public ImagePagerAdapter(ImageView[] images) {
            super();
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images[position]);
            return images[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so an identity check is enough to match a
            // page to its view.
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images[position]);
        }
    }
}
