/*
 * Reuses one static Toast across all three methods: the first call creates it, and later calls
 * just swap its text and show it again.
 */
package com.teldalix.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil
{
    private static Toast toast;

    public static void showToastSting(Context context, String content)
    {
        if (toast == null)
        {
            // The application context is used so the long-lived static Toast does not hold the
            // caller's Activity.
            toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(content);
        }
        toast.show();
    }

    public static void showToastInt(Context context, int content)
    {
        if (toast == null)
        {
            toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(content);
        }
        toast.show();
    }

    /**
     * 放在市场的对话上面
     */
    public static void showServierToastSting(Context context, String content)
    {
        if (toast == null)
        {
            toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(content);
        }
        // Gravity is never reset, so after this call the other two methods also show at the
        // bottom, 300 pixels up.
        toast.setGravity(Gravity.BOTTOM,0,300);
        toast.show();
    }

}
