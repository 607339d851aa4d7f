package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows the string resource named resName at the given gravity.
     */
    public static void toastByResName(Activity activity, String resName, int gravity) {
        Toast toast = Toast.makeText(activity, ResourceUtils.getString(activity, resName), Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
