/*
 * Static helpers built on a Context: reading this app's version name and version code from
 * PackageManager, null-safe blank checks and integer parsing, launching another installed app by
 * package name, reading and writing the clipboard, and mapping a 0–5 star rating to a mipmap
 * resource. The methods share no state, so each call stands alone. UpdateManager combines strToInt
 * and getVersionCode to decide whether the server's version is newer.
 */
package com.torrazo.xtreader.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.torrazo.xtreader.R;

public class AppUtil {
    /**
     * 获取程序版本名称
     *
     * @param context
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        // Looks up this app's own package, so NameNotFoundException is passed to the caller
        // instead of being caught here.
        return packInfo.versionName;
    }

    /**
     * 获取软件版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the lookup fails, so callers comparing versions treat a failed lookup as
        // the oldest possible version.
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // 当前版本的版本号
            versionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; the method still returns normally with 0.
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, e.g. "  " gives true, and null gives true
        // without a NullPointerException.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns null for null, blank or non-numeric input rather than throwing.
     */
    public static Integer strToInt(String str) {
        Integer value = null;
        if (!isEmpty(str)) {
            try {
                // Integer.valueOf does not trim, so "12" gives 12 but " 7", "7 " and "1.5" all
                // throw and leave the result null.
                value = Integer.valueOf(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 根据包名启动app
     */
    public static void startAPP(Context context, String pkName) {
        // A null package name does nothing and shows no message.
        if (pkName != null) {
            PackageManager packageManager = context.getPackageManager();
            // Returns null when the package is not installed or has no launcher activity; that
            // case is reported by the toast below.
            Intent intent = packageManager.getLaunchIntentForPackage(pkName);
            if (intent != null) {
                // Needed because the Context may not be an Activity; starting an activity from
                // another Context without a new task is refused.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "该游戏已卸载，请刷新！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uses the older android.text.ClipboardManager, which only handles plain text; the suppression
     * covers those deprecated calls.
     */
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context ctx, String text) {
        ClipboardManager cbm = (ClipboardManager) ctx
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cbm != null) {
            // Null or empty text is written as an empty string, so the clipboard is cleared rather
            // than given null.
            if (TextUtils.isEmpty(text)) {
                cbm.setText("");
            } else {
                cbm.setText(text);
            }

            // The confirmation toast is shown whether the text was empty or not.
            Toast.makeText(ctx, "已复制到剪贴板！", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("deprecation")
    public static String getClipboardContent(Context ctx) {
        ClipboardManager cbm = (ClipboardManager) ctx
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns an empty string when the clipboard holds no text, so callers never receive null
        // for an empty clipboard.
        return cbm.getText() != null ? cbm.getText().toString() : "";
    }

    /**
     * 获取星级图片
     * @param star 星级（0 - 5）
     * @return 星级图片ID
     */
    public static int getStarImageId(int star) {
        // Any star value outside 0 to 5, e.g. 6 or -1, falls through to the default and returns 0,
        // which refers to no resource.
        int resId = 0;
        switch (star) {
            case 0:
                resId = R.mipmap.icon_star_0;
                break;
            case 1:
                resId = R.mipmap.icon_star_1;
                break;
            case 2:
                resId = R.mipmap.icon_star_2;
                break;
            case 3:
                resId = R.mipmap.icon_star_3;
                break;
            case 4:
                resId = R.mipmap.icon_star_4;
                break;
            case 5:
                resId = R.mipmap.icon_star_5;
                break;
            default:
                break;

        }
        return resId;

    }
}
