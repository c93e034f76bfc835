/*
 * Wraps a single non-cancelable Dialog whose only content is a ProgressBar, held in a static
 * instance tied to one Activity. Callers get it through getInstance and then call show and
 * cancelLoading. Both check the dialog's current state, so repeated calls do nothing.
 */
package cn.zallenia.jj.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.zallenia.jj.R;

/**
 * One shared, non-cancelable spinner over the Activity last passed to getInstance; another Activity
 * closes the old spinner and gets a new one.
 */
public class LoadingDialog {

    private static LoadingDialog instance;
    private Activity activity;
    private Dialog dialog;

    private LoadingDialog(Activity activity){
        this.activity = activity;
        if(dialog == null){
            dialog = new Dialog(activity, R.style.NommalDialog);
            dialog.setCancelable(false);
            ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
            dialog.setContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }

    public static LoadingDialog getInstance(Activity aty){

        if(instance == null || instance.activity != aty){
            if(instance != null){
                instance.cancelLoading();
            }
            instance = new LoadingDialog(aty);
        }

        return instance;
    }

    public void show(){

        // A finishing Activity gets no dialog, and a dialog already showing is not shown twice.
        if(!activity.isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

    public void cancelLoading(){

        // The instance is kept after cancelling, so the same dialog can be shown again for this
        // Activity.
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }

    }

}
