/*
 * Shows a bottom popup with up to three scrolling LoopView columns and reports the chosen strings
 * on confirm. The constructor inflates the layout and must run initView before setupPickers,
 * because the column views are looked up there. Each picker's selection listener stores the item
 * at the chosen index in a selected field, and confirm passes the three fields to the
 * OnPickListener. A null list hides that column and leaves its value "".
 */
package cn.zallenia.jj.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.widget.pickerview.LoopView;
import cn.zallenia.jj.widget.pickerview.OnItemSelectedListener;

import java.util.List;

/**
 * 三列数字选择弹窗
 *
 */
public class PickerPopup {

    private Context mContext;
    private PopupWindow popupWindow;
    private View contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private OnPickListener pickListener;
    private LoopView hundredPicker;
    private LoopView tenPicker;
    private LoopView unitPicker;

    /**
     * Each list holds one column's labels, and the picker index is used directly as a position in
     * it.
     */
    private List<String> unitList;
    private List<String> tenList;
    private List<String> hundredList;

    /**
     * These start as "", so a hidden column reports an empty string to onPick.
     */
    private String selectedHundred = "";
    private String selectedTen = "";
    private String selectedUnit = "";
    /**
     * Starting positions: each must be a valid index into its list, because setupPickers reads
     * that item right away.
     */
    private int hundredIndex;
    private int tenIndex;
    private int unitIndex;

    public PickerPopup(Context context, List<String> hundredList, List<String> tenList, List<String> unitList, int hundredIndex, int tenIndex, int unitIndex) {
        mContext = context;
        // Inflated without a parent, so the PopupWindow's own width and height set its size.
        contentView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_picker, null);
        this.hundredList = hundredList;
        this.tenList = tenList;
        this.unitList = unitList;
        this.hundredIndex = hundredIndex;
        this.tenIndex = tenIndex;
        this.unitIndex = unitIndex;
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        initView();
        setupPopupWindow();
        setupPickers();
    }

    private void initView() {
        cancelButton = (TextView) contentView.findViewById(R.id.tv_pop_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the window, and the listener is not called.
                popupWindow.dismiss();
            }
        });

        confirmButton = (TextView) contentView.findViewById(R.id.tv_pop_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs 500 ms after the tap, after the dismiss below has already run,
                // and reads the selected fields at that moment. setPickListener must have been
                // called by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickListener.onPick(selectedHundred, selectedTen, selectedUnit);
                    }
                }, 500);
                popupWindow.dismiss();
            }
        });

        hundredPicker=(LoopView)contentView.findViewById(R.id.popupvindow_picker_hundred);
        tenPicker=(LoopView)contentView.findViewById(R.id.popupvindow_picker_ten);
        unitPicker=(LoopView)contentView.findViewById(R.id.popupvindow_picker_unit);
    }

    private void setupPickers(){
        //百位数循环滚动
        if(hundredList!=null){
            hundredPicker.setList(hundredList);
            hundredPicker.initItems();
            hundredPicker.setCurrentItem(hundredIndex);
            // The starting item is stored as the selection right away, so confirming without
            // scrolling reports the initial values.
            selectedHundred = hundredList.get(hundredIndex);
            hundredPicker.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedHundred = hundredList.get(index);
                }
            });
        }else{
            // A hidden column keeps its selected value as "".
            hundredPicker.setVisibility(View.GONE);
        }

        //十位数循环滚动
        if(tenList!=null){
            tenPicker.setList(tenList);
            tenPicker.initItems();
            tenPicker.setCurrentItem(tenIndex);
            selectedTen = tenList.get(tenIndex);
            tenPicker.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedTen = tenList.get(index);
                }
            });
        }else{
            tenPicker.setVisibility(View.GONE);
        }

        //个位数循环滚动
        if(unitList!=null){
            unitPicker.setList(unitList);
            unitPicker.initItems();
            unitPicker.setCurrentItem(unitIndex);
            selectedUnit = unitList.get(unitIndex);
            unitPicker.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedUnit = unitList.get(index);
                }
            });
        }else{
            unitPicker.setVisibility(View.GONE);
        }

    }

    private void setupPopupWindow() {
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setOutsideTouchable(true);
        // Outside touch, a background drawable and focus are set together so that taps outside the
        // window and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
    }

    public void showAtBottom(View view) {
        // Anchored to the bottom edge of the window that holds view, with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void setPickListener(OnPickListener pickListener) {
        this.pickListener = pickListener;
    }

    public interface OnPickListener {
        public void onPick(String selectedHundred, String selectedTen, String selectedUnit);
    }
}
