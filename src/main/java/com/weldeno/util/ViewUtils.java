/*
 * Helpers for views: a typed findViewById, dp-to-pixel conversion, click debouncing and resource
 * ids looked up by name. The debounce stores a Boolean in the view's tag under the view's own id.
 * It is true while the view is locked and false once ReenableViewTask runs after the delay, so
 * taps in between are reported as ones to skip.
 */
package com.weldeno.util;

import android.content.Context;
import android.view.View;

/**
 * 视图工具类
 */
@SuppressWarnings("unchecked")
public class ViewUtils {

    /**
     * 查找子视图
     * @param parent 主视图
     * @param viewId 子视图的resId
     * @return
     */
    public static <T extends View> T findView(View parent, int viewId) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) parent.findViewById(viewId);
    }

    /**
     * dp转成px
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 双击事件过滤处理 以免点太快被当做双击事件提交两次请求
     *
     * @param view 被点击的View
     * @param delayMillis 多长时间之内禁止再次点击
     * @param key 唯一的code
     */
    public static boolean debounceClick(View view, int delayMillis, String key) {
        // A true result tells the caller to skip the click, and a null view is always skipped.
        if (view == null) {
            return true;
        }
        // Keying the tag by the view's id keeps this flag apart from the view's plain tag.
        final Object tag = view.getTag(view.getId());
        if (tag == null) {
            view.setEnabled(false);
            disableForDelay(view, delayMillis);
            return false;
        } else if (tag instanceof Boolean) {
            Boolean isDisabled = (Boolean) tag;
            if (isDisabled) {
                return true;
            }
            view.setEnabled(false);
            disableForDelay(view, delayMillis);
            return false;
        }
        // A tag of any other type under that id leaves the view untouched and lets the click
        // through.
        return false;
    }

    private static void disableForDelay(final View view, int delayMillis) {
        view.setTag(view.getId(), Boolean.TRUE);
        // The flag is set before posting, so a second tap within the delay already sees true.
        view.postDelayed(new ReenableViewTask(view), delayMillis);
    }

    /**根据根名称获取图片id*/
    public static int getDrawableId(Context context,String name){
        // getIdentifier returns 0 when the app package has no resource of that name and type.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**根据根名称获取id*/
    public static int getIdResId(Context context,String name){
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**根据根名称获取id*/
    public static int getColorId(Context context,String name){
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**根据根名称获取id*/
    public static int getStyleId(Context context,String name){
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**根据根名称获取id*/
    public static int getLayoutId(Context context, String name){
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
