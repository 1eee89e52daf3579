/*
 * Static helpers for the app: parsing that returns -1 on bad input, date formatting, checks on the
 * top task through ActivityManager, a predicted lung-function formula, image sizing from a file
 * name inside a URL path, a dial dialog, a click throttle, and formatting of amounts held as
 * strings of cents. computeImageSize depends on splitLastPathSegment and parseInt,
 * predictLungFunction depends on parseInt, and formatRemaining depends on centsToDecimal, so a
 * change to those helpers also changes their callers. The only mutable shared state is
 * lastClickTime, which is read and written only inside the synchronized isRapidClick.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.ImageResize;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;
import com.dalvizo.asthmanagerdoc.view.ImageItem;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用方法
 */
public class AppUtils {

    private static String mainActivityName = "com.dalvizo.astbutlerpro.ui.MainActivity";
    private static String loginActivityName = "com.dalvizo.astbutlerpro.ui.LoginActivity";
    /**
     * 最后一次点击的时间
     */
    private static long lastClickTime;


    /**
     * 解析字符串到整数
     * @param str 字符串
     * @return int data
     */
    public static int parseInt(String str) {
        // -1 is also the failure value, so a caller cannot tell an input of "-1" from empty,
        // non-numeric or out-of-range text such as "2147483648". Null and "" skip parsing because
        // TextUtils.isEmpty treats both as empty.
        int data = -1;
        if (!TextUtils.isEmpty(str)) {
            try {
                data = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 获取一个 UUID
     * @return
     */
    public static String randomUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 格式化日期  如2-13 ，2-03
     * @param month
     * @param day
     * @return
     */
    public static String formatDashPair(int month, int day) {
        // Only the day is zero-padded and the month is appended as is, so (2, 3) gives "2-03" and
        // (12, 13) gives "12-13".
        StringBuffer sb = new StringBuffer();
        String t = "0";
        if (day > 9) {
            t = String.valueOf(day);
        } else {
            t = t + day;
        }
        sb.append(month).append("-").append(t);
        return sb.toString();
    }

    /**
     * 将 inPattern 格式的日期字符串转换为 outPattern 格式，解析失败时原样返回
     * @param inPattern
     * @param outPattern
     * @param rawStr
     * @return
     */
    public static String reformatDate(String inPattern, String outPattern, String rawStr) {
        // Parsing and formatting both use the default locale and time zone. Text that does not fit
        // inPattern raises ParseException and is returned unchanged. DateFormat.parse reads from
        // the start of the text and may leave trailing characters unread.
        DateFormat fm = new SimpleDateFormat(inPattern);
        try {
            Date date = fm.parse(rawStr);
            long time = date.getTime();
            rawStr = new SimpleDateFormat(outPattern).format(new Date(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rawStr;
    }


    /**
     * Only the top activity of the newest task is checked, because getRunningTasks(1) returns at
     * most one entry. Any exception, including one from a null topActivity, is reported as false.
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(1);
            if (!tasksInfo.isEmpty()) {
                if ("com.dalvizo.asthmanagerdoc".equals(tasksInfo.get(0).topActivity.getPackageName())) {
                    // 应用程序位于堆栈最顶层
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断界面是否在最顶层
     * @param className
     * @param context
     * @return
     */
    public static boolean isTopActivity(String className, Context context) {
        boolean isTop = false;
        try{
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(1);
            if (!tasksInfo.isEmpty()) {
                ComponentName topActivity = tasksInfo.get(0).topActivity;
                String packageName = topActivity.getPackageName();
                // The comparison uses the top activity's class name, so className must be fully
                // qualified. A null className throws, the exception is caught, and the result is
                // false.
                if (false == TextUtils.isEmpty(packageName) && packageName.equals(topActivity.getPackageName()) && className.equals(topActivity.getClassName()) ){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTop;
    }

    /**
     * 正则匹配
     * @param str
     * @param rex
     * @return
     */
    public static boolean matchesRegex(String str, String rex) {
        // The pattern is compiled on every call. matches() requires the whole string to match, so
        // "ab" checked against "a" is false.
        Pattern is = Pattern.compile(rex);
        Matcher m = is.matcher(str);
        return m.matches();
    }


    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The whole encoded image is held
        // in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static float parseFloat(String rawValue) {
        // Uses the same -1 failure value as parseInt. Float.parseFloat also accepts forms such as
        // "1e3" and "NaN".
        float data = -1;
        if (!TextUtils.isEmpty(rawValue)) {
            try {
                data = Float.parseFloat(rawValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
    /**
     * 预计肺功能
     * @param gender  M:男 / F：女
     * @param  age  年龄
     * @param  height  身高
     * @return
     */
    public static float predictLungFunction(String gender, String age, String height) {
        float data = -1;
        if (TextUtils.isEmpty(gender) || TextUtils.isEmpty(height)
                || TextUtils.isEmpty(age)) {

            return data;
        }

        // Any gender other than exactly "M", including "m", uses the female formula.
        boolean isMale = gender.equals("M") ? true : false;
        int ageValue = parseInt(age);
        int heightValue = parseInt(height);
        // Non-numeric or decimal text such as "1.70" parses to -1, so it also ends here and the
        // method returns -1.
        if (ageValue < 1 || heightValue <= 30) {
            return data;
        }
        // Ages up to 17 use a linear height formula. A male of height 150 gets 5.29*150 - 427.1 =
        // 366.4. A female of height 50 gets -152.8, which is negative like the failure value.
        if (ageValue <= 17) {
            data = isMale ? 5.29f * heightValue - 427.1f : 4.94f * heightValue - 399.8f;
        } else {
            // For adults, a female aged 40 with height 160 gets 282 + 71.6 - 73.6 + 108.8 = 388.8.
            data = isMale ? 75.6f + 20.4f * ageValue - 0.41f * ageValue * ageValue + 0.002f * ageValue * ageValue * ageValue + 1.19f * heightValue :
                    282.0f + 1.79f * ageValue - 0.046f * ageValue * ageValue + 0.68f * heightValue;
        }
        return data;
    }


    /**
     * 解析图片路径最后一段中的宽（第 2 段）和高（第 3 段），计算显示尺寸
     * @param completePicPath
     * @param context
     * 先拆分
     * 再计算
     */
    public static ImageResize computeImageSize(String completePicPath, Context context) {
        // The last path segment is split on "__", and fields 1 and 2 are read as width and height.
        // At least four fields are required, so "a__800__600__b.jpg" gives 800 by 600.
        String[] strings = splitLastPathSegment(completePicPath);
        ImageResize imageResize = new ImageResize();
        int height = 0;
        int width = 0;
        if (strings != null && strings.length > 3) {
            width = parseInt(strings[1]);
            height = parseInt(strings[2]);
            float maxWidth = DisplayUtils.getInstance(context).getWidth() * 0.5f;
            float size = DisplayUtils.getInstance(context).dpToPx(200);
            // If either dimension is missing, zero or negative, imageResize is returned without
            // any target set here.
            if (width > 0 && height > 0) {
                // 宽大于高 w:  h =  w1 : h1   h1 = h * w1 / w
                if (width > height) {
                    // Landscape images fix the width at size and scale the height. With size 600,
                    // an 800x600 image gives 600 by 450. This branch has no width cap.
                    imageResize.targetWidth = size;
                    imageResize.targetHeight = imageResize.targetWidth * height / width;
                } else if (width == height) {
                    imageResize.targetWidth = size;
                    imageResize.targetHeight = imageResize.targetWidth;
                } else {
                    // 宽小于高
                    imageResize.targetHeight = size;
                    // Portrait images fix the height at size. The width is then capped at half the
                    // screen width, and the height is recomputed from the capped width. With size
                    // 600 and maxWidth 540, a 950x1000 image gives 540 by about 568.4.
                    imageResize.targetWidth = imageResize.targetHeight * width / height;
                    if (imageResize.targetWidth > maxWidth) {
                        imageResize.targetWidth = maxWidth;
                        imageResize.targetHeight = imageResize.targetWidth * height / width;
                    }

                }
            }
        }
        return imageResize;
    }

    /**
     * 拨打电话
     * @param context
     */
    public static void showCallDialog(Context context) {
        // The confirm button uses ACTION_DIAL, which only fills in the number in the dialer and
        // needs no call permission, and then closes the dialog.
        final BaseDialog dialog = new BaseDialog(context, R.style.commonDialogStyleNoBg);
        View view = LayoutInflater.from(context).inflate(R.layout.call_phone_layout, null);
        dialog.setContentView(view);
        TextView telDoctorOk = (TextView) view.findViewById(R.id.call_phone_ok_tv);
        telDoctorOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4001234567");
                intent.setData(data);
                context.startActivity(intent);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        TextView telDoctorCancel = (TextView) view.findViewById(R.id.call_phone_cancel_tv);
        telDoctorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 判断用户是否重复点击。如果在1000毫秒内，点击多次，认为连续点击
     * @return
     */
    public synchronized static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        // The timestamp moves only when a click is accepted. Taps at 0, 500 and 1000 ms return
        // false, true and false. The state is static, so a tap on one control also throttles every
        // other caller. If the clock jumps back, l is negative and clicks are rejected until time
        // passes the stored value.
        long l = time - lastClickTime;
        if (l < 1000) {
            return true;
        } else {
            lastClickTime = time;
        }
        return false;
    }

    /**
     * 获取当前时间，格式由 timeFmt 传递
     * @param timeFmt
     * @return
     */
    public static String formatNow(String timeFmt) {
        // Uses the default locale and time zone. An invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(timeFmt);
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 构建用户代理， userAgent
     * @param serverUrl
     * @param context
     * @return
     */
    public static String buildUserAgent(String serverUrl, Context context) {
        StringBuffer sb = new StringBuffer();
        String myUserAgent ="";
        try {
            String version = DeviceInfo.getVersionName(context);
            // Dots are removed from the version name to form the product token, so version "a.b"
            // gives "serverUrl;asthmaMangerDocab;a.b". Any exception, such as a null version,
            // leaves the empty string as the result.
            String formatVersion = version.replace(".", "");
            sb.append(serverUrl).append(";").append("asthmaMangerDoc").append(String.valueOf(formatVersion)).append(";").append(version);
            Logger.d("myUserAgent is " + sb.toString());
            myUserAgent = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myUserAgent;
    }

    /**
     * 解析 item 列表
     * @param rawStr
     * @return
     */
    public static List<ImageItem> parseImageList(String rawStr) {
        List<ImageItem> data = new ArrayList<>();
        if (!(rawStr == null || rawStr.isEmpty())) {
            // String.split drops trailing empty entries, so "a,b," gives two items and "a,,b"
            // gives three, one of them empty. Each entry gets the fixed 250 and 350 arguments.
            String[] items = rawStr.split(",");
            for (int i = 0; i < items.length; i++) {
                data.add(new ImageItem(items[i], 250, 350));
            }
        }
        return data;
    }
    /**
     * 取图片路径的最后一段，按 "__" 拆分
     * @param completePicPath
     */
    public static  String[]  splitLastPathSegment(String completePicPath) {
        Uri uri = Uri.parse(completePicPath);
        List<String> items = uri.getPathSegments();
        String[] strings = null;
        if (items != null && items.size() > 0) {
            String lastPath = items.get(items.size() - 1);
            Logger.d("lastPath is " + lastPath);
            strings = lastPath.split("__");
            for (String s : strings) {
                Logger.d("str is " + s);
            }
        }
        return strings;
    }

    /**
     *  将 3050 转换为 30.50，3000 转换为 30
     * @param cents
     * @return
     */
    public static String centsToDecimal(String cents) {
        String value ;
        if (TextUtils.isEmpty(cents) || cents.length() <= 0) {
            value =  ""  ;
        } else  if (cents.length() <= 1) {
            // A single digit becomes "0.0d" and two digits become "0.dd", so "5" gives "0.05",
            // "50" gives "0.50" and "0" gives "0.00".
            value =  "0.0" +cents;
        } else if (cents.length() <= 2) {
            value =  "0." + cents;
        } else {
            int end = cents.length() ;
            int begin = cents.length() - 2;

            // If the last two characters are not digits, 99 is used instead, so "12ab" gives
            // "12.99".
            int fractional = 99;
            try {
                fractional = Integer.valueOf(cents.substring(begin, end));
            } catch (NumberFormatException e) {
                fractional = 99;
                e.printStackTrace();
                // 忽略异常  不处理
            }

            // A zero fraction drops the decimal part ("3000" gives "30"). A nonzero fraction is
            // padded to two digits ("3005" gives "30.05", "3050" gives "30.50").
            if (fractional > 0) {
                value =   cents.substring(0, begin) +"." + (fractional < 10 ? "0" : "") + fractional;
            } else {
                value =  cents.substring(0, begin);
            }

        }

        return value;
    }

    /**
     *  积分（每分抵 ratio 分钱）与余额抵扣后还需支付的金额，如 "￥5.00"；不足 0 时为 "￥0.00"
     */
    public static String formatRemaining(int point, int balance, int price, int ratio) {
        // Price and balance are in cents, and each point is worth ratio cents. Price 1000, 100
        // points at ratio 1 and balance 400 leave 500, which is shown as "￥5". A zero remainder
        // gives "￥0.00".
        int remaining = price - point * ratio - balance;
        if (remaining < 0) {
            remaining = 0;
        }
        return "￥" + centsToDecimal(String.valueOf(remaining));
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWxInstalled(Context context) {
        try {
            // The package is treated as installed unless getPackageInfo throws
            // NameNotFoundException. On newer Android, package visibility rules can hide an
            // installed package unless the manifest declares a query for it.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     *  将 3000 转换为 30
     * @param cents
     * @return
     */
    public static String integerPart(String cents) {
        String value;
        if (TextUtils.isEmpty(cents)) {
            value = "";
        } else if (cents.length() <= 2) {
            value = "0";
        } else {
            value = cents.substring(0, cents.length() - 2);
        }
        return value;
    }

    /**
     *  截取小数部分，如 300 返回 .00
     * @param cents
     * @return
     */
    public static String fractionPart(String cents) {
        String value ;
        if (TextUtils.isEmpty(cents)) {
            value =  ""  ;
        } else  if (cents.length() <= 1) {
            // Works with integerPart: "5" gives ".05", "50" gives ".50" and "3050" gives ".50".
            // Joining the two results shows two decimals for any nonempty input, unlike
            // centsToDecimal.
            value =  ".0" +cents;
        } else if (cents.length() <= 2) {
            value =  "." + cents;
        } else {
            int end = cents.length() ;
            int begin = cents.length() - 2;
            value  = "." + cents.substring(begin, end);
        }
        return value;
    }



}
