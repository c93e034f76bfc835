/*
 * Sets a TextView's text only when both the view and the value are present; otherwise the text is
 * unchanged.
 */
package cn.zallenia.jj.util;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtils {
    public static void setTextIfNotEmpty(TextView textView, String value) {
        if (textView != null && !TextUtils.isEmpty(value)) {
            textView.setText(value);
        }
    }
}
