/*
 * Shows ImportVideoAngle entries as a square GridLayout of cells, each with an image loaded
 * through Glide and a display name, with one cell highlighted as selected. setAngles copies the
 * list, chooses 2 or 3 columns, sizes the cells from the screen dimensions and rebuilds all
 * children. A click on a real cell tells the AngleListener, then selectAngle restyles the old and
 * the new cell. Cells past the end of the list are filler with their name and image hidden, so the
 * grid is always full.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.ImportVideoAngle;
import cn.zallenia.jj.util.DisplayUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AngleLayout extends GridLayout {
    public interface AngleListener{
        public void onAngleSelected(int position);
    }
    private AngleListener listener;
    /**
     * Child index of the highlighted cell; setAngles resets it to 0, so the first entry starts
     * selected.
     */
    private int selectedIndex = 0;
    private int columnsCount;
    private int itemCount;
    /**
     * Cells with a higher index are filler; for an empty list it is -1, so every cell is filler.
     */
    private int lastIndex;
    private int cellWidth;
    private int cellHeight;
    /**
     * Example: 5 angles give 3 columns and 9 cells, each screenWidth/3 by screenHeight/3 rounded,
     * while 4 angles give a 2x2 grid. Rows equal columns, so entries after the ninth get no cell.
     */
    public void setAngles(ArrayList<ImportVideoAngle> angles) {
        selectedIndex = 0;
        this.angles = new ArrayList<>();
        this.angles.addAll(angles);
        itemCount = angles.size();
        lastIndex = itemCount - 1;
        // An empty list gets 2 columns and four filler cells.
        columnsCount = itemCount <= 4 ? 2 : 3;
        if (columnsCount == 2) {
            cellWidth = Math.round((float) screenWidth / 2);
            cellHeight = Math.round((float) height / 2);
        } else {
            cellWidth = Math.round((float) screenWidth / 3);
            cellHeight = Math.round((float) height / 3);
        }

        this.setRowCount(columnsCount);
        this.setColumnCount(columnsCount);
        removeAllViews();
        addAngleItems();
    }

    public void setAngleListener(AngleListener listener) {
        this.listener = listener;
    }

    private ArrayList<ImportVideoAngle> angles;
    private int screenWidth;
    private int height;
    private LayoutInflater inflater;

    public AngleLayout(Context context) {
        this(context,null);
    }

    public AngleLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Screen width and height are read once; the view's own height is fixed to the screen height,
     * and setAngles divides these values to size the cells.
     */
    public AngleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = DisplayUtils.getScreenWidth(context);
        height = DisplayUtils.getScreenHeight(context);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,height));
        setOrientation(GridLayout.HORIZONTAL);
        setBackgroundColor(Color.parseColor("#393939"));
    }

    /**
     * Each cell's index is stored as its tag so the shared click handler can tell which cell was
     * tapped.
     */
    private void addAngleItems(){
        for (int i = 0; i < columnsCount * columnsCount; i++) {
            final View view = inflater.inflate(R.layout.switch_angle_item_layout, this,false);
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    cellWidth, cellHeight));
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // Ignores filler cells and taps on the cell already selected; the listener is
                    // told before the cell styles change.
                    if (index <= lastIndex && index - selectedIndex != 0) {
                    if(listener!=null)
                        listener.onAngleSelected(index);
                    selectAngle(index);

                    }
                }
            });
            if (i > lastIndex) {
                view.findViewById(R.id.angle_name).setVisibility(View.GONE);
                view.findViewById(R.id.angle_img).setVisibility(View.GONE);
            } else {
                // The selected cell gets the selected border, no mask, and dark text on
                // angle_selected; the others are masked and get white text on angle_nomal.
                view.setBackgroundResource(i ==selectedIndex? R.drawable.border_angle_layout_selected:R.drawable.border_angle_layout);
                view.findViewById(R.id.mask_layout).setVisibility(i == selectedIndex ? View.GONE:View.VISIBLE);

                Glide.with(getContext()).load(angles.get(i).getImageUrl()).into((ImageView) view.findViewById(R.id.angle_img));
                view.findViewById(R.id.angle_name).setBackgroundResource(i == selectedIndex ? R.drawable.angle_selected : R.drawable.angle_nomal);
                ((TextView) view.findViewById(R.id.angle_name)).setTextColor(Color.parseColor((i == selectedIndex ? "#333333" : "#ffffff")));
                ((TextView) view.findViewById(R.id.angle_name)).setText(angles.get(i).getDisplayName());

            }
            addView(view);
        }

    }

    /**
     * Works by child index, so it relies on the children being in list order, as addAngleItems
     * adds them. index must be a valid child position, because getChildAt returns null outside
     * that range.
     */
    public void selectAngle(int index){
        if (selectedIndex == index) {
            return;
        }
        View view = getChildAt(selectedIndex);
        view.setBackgroundResource(R.drawable.border_angle_layout);
        view.findViewById(R.id.mask_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.angle_name).setBackgroundResource(R.drawable.angle_nomal);
        ((TextView) view.findViewById(R.id.angle_name)).setTextColor(Color.parseColor("#ffffff"));
        View selectedView = getChildAt(index);
        selectedView.setBackgroundResource(R.drawable.border_angle_layout_selected);
        selectedView.findViewById(R.id.mask_layout).setVisibility(View.GONE);
        selectedView.findViewById(R.id.angle_name).setBackgroundResource(R.drawable.angle_selected);
        ((TextView) selectedView.findViewById(R.id.angle_name)).setTextColor(Color.parseColor("#333333"));
        selectedIndex = index;

}

}
