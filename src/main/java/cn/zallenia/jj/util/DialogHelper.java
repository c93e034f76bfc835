/*
 * Builds the app's alert dialogs from one custom layout with up to three buttons. The show methods
 * all lead into createDialog, which shows the dialog, swaps in the layout, fixes its width and
 * reveals only the title and the buttons whose text is given. Each button closes the dialog,
 * clears the static isDialogShowing flag and then runs its Runnable.
 */
package cn.zallenia.jj.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.zallenia.jj.R;

/**
 * Description: 统一显示Dialog
 */
public class DialogHelper {
    /**
     * Set on every dialog creation and cleared only by a button click. Closing the dialog with the
     * back key or an outside touch leaves it true.
     */
    public static boolean isDialogShowing = false;

    public static AlertDialog showOneButtonDialog(Context context, String title, String message,
                                                  String firstBtn, final Runnable firstAction) {
        return createDialog(context, title, message, firstBtn, firstAction, null, null, null, null,
                true);
    }

    public static AlertDialog showTwoButtonDialog(Context context, String title, String message,
                                                  String firstBtn, final Runnable firstAction, String secBtn,
                                                  final Runnable secAction) {
        return createDialog(context, title, message, firstBtn, firstAction, secBtn, secAction,
                null, null, true);
    }


    public static AlertDialog showTwoButtonDialogNotCancelable(Context context, String title,
                                                               String message, String firstBtn, final Runnable firstAction, String secBtn,
                                                               final Runnable secAction) {
        return createDialog(context, title, message, firstBtn, firstAction, secBtn, secAction,
                null, null, false);
    }

    @SuppressWarnings("ConstantConditions")
    public static AlertDialog createDialog(Context context, String title, String message,
                                           String firstBtn,
                                           final Runnable firstAction, String secBtn, final Runnable secAction, String threeBtn,
                                           final Runnable threeAction, boolean isCancelable) {
        // context must be an Activity, since it is cast without a check. A finishing Activity gets
        // no dialog and a null return.
        if (((Activity) context).isFinishing()) {
            return null;
        }
        isDialogShowing = true;
        // show() runs first so the dialog's window already exists when the custom layout is set on
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.NommalDialog).show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.my_alert_dialog_layout);

        //设置宽
        WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
        // The width is 280 dp converted to pixels for this screen; the height stays as the layout
        // sets it.
        lps.width = DisplayUtils.dpToPx(context, 280);
        window.setAttributes(lps);

        // One flag controls both back-key and outside-touch dismissal.
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        if (!TextUtils.isEmpty(title)) {
            window.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
            TextView tipTitle = (TextView) (window.findViewById(R.id.tip_title));
            tipTitle.setText(title);
        }
        TextView tipMsg = (TextView) (window.findViewById(R.id.tip_msg));
        tipMsg.setText(message);
        if (!TextUtils.isEmpty(firstBtn)) {
            Button firstButton = ((Button) window.findViewById(R.id.bt_frist));
            firstButton.setText(firstBtn);
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the action runs, so an action that opens another
                    // dialog does so after this one has closed.
                    dialog.cancel();
                    isDialogShowing = false;
                    if (firstAction != null) {
                        firstAction.run();
                    }
                }
            });
            firstButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(secBtn)) {
            ((Button) window.findViewById(R.id.bt_second)).setText(secBtn);
            window.findViewById(R.id.bt_second).setOnClickListener(new View.OnClickListener
                    () {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    isDialogShowing = false;
                    if (secAction != null) {
                        secAction.run();
                    }
                }
            });
            // The divider before the second button is shown only together with that button;
            // middle_line_tow plays the same role for the third.
            window.findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
            window.findViewById(R.id.bt_second).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(threeBtn)) {
            ((Button) window.findViewById(R.id.bt_three)).setText(threeBtn);
            window.findViewById(R.id.bt_three).setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    isDialogShowing = false;
                    if (threeAction != null) {
                        threeAction.run();
                    }
                }
            });
            window.findViewById(R.id.middle_line_tow).setVisibility(View.VISIBLE);
            window.findViewById(R.id.bt_three).setVisibility(View.VISIBLE);
        }
        return dialog;
    }
}
