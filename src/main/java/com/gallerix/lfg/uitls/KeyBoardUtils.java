/*
 * Shows and hides the soft keyboard through InputMethodManager and detects it from layout passes
 * of a root view. Detection measures how much of the root view's height lies below the window's
 * visible frame, and it treats more than a third of that height as a keyboard.
 * getSoftKeyboardHeight reports the height once and then detaches itself. doMonitorSoftKeyWord
 * reports on every pass and returns its listener for the caller to remove. The static isFirst flag
 * is shared by every pending height listener.
 */
package com.gallerix.lfg.uitls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
    /**
     * Set true by each getSoftKeyboardHeight call and false once its listener has reported the
     * keyboard height.
     */
    public static boolean isFirst = true;

    /**
     * 打开键盘
     *
     * @param mEditText 编辑控件
     * @param mContext  上下文
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        // toggleSoftInput shows the keyboard if the request above did not; a keyboard already shown
        // stays, as HIDE_IMPLICIT_ONLY does not hide one shown on an explicit request.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭键盘
     *
     * @param mEditText 编辑控件
     * @param mContext  上下文
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the window token is used, so the EditText need not be focused; flags 0 hide the
        // keyboard however it was shown.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }


    public static void hideInputForce(Activity context) {
        // With no focused view there is no window token to pass, so the call does nothing.
        if (context == null || context.getCurrentFocus() == null) {
            return;
        } else {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // HIDE_NOT_ALWAYS leaves on screen a keyboard that was shown with SHOW_FORCED, as
            // openKeybord does; closeKeybord hides that one.
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示键盘
     *
     * @param mContext 上下文
     * @param mView    键盘
     */
    public static void showInput(Context mContext, View mView) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus comes first because the input method only attaches to the focused view.
            mView.requestFocus();
            imm.showSoftInput(mView, 0);
        }

    }

    /**
     * 视图树状结构,监听布局
     * 通过onGlobalLayout取高度,然后取消监听防止重调
     *
     * @param root     activity最外层的view，把这view传进去
     * @param listener 传入回调接口 OnGetSoftHeightListener
     */
    public static void getSoftKeyboardHeight(final View root, final OnGetSoftHeightListener listener) {
        /*
        在main layout绘制完成后获取主窗口可视区域。然后在键盘弹出时主窗口可视区域变小了，那么可视区域的变小的高度就是键盘高度
         */
        isFirst = true;
        // 取得根部局
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: root height 2340 and visible bottom 1500 leave 840 hidden, above 2340 /
                // 3 = 780, so 840 is reported and the listener removes itself; a pass with no
                // keyboard leaves it attached to try again on the next layout.
                if (isFirst) {
                    // 这段代码的作用是把根布局处理成未被软键盘盖住遮挡住的高度
                    Rect r = new Rect();
                    //获取root在窗体的可视区域
                    root.getWindowVisibleDisplayFrame(r);
                    //获取root在窗体的不可视区域高度(被遮挡的高度)
                    int rootInvisibleHeight = root.getRootView().getHeight() - r.bottom;
                    //判断不可视区域高度
                    // （这里的是高度是上面被遮挡的固定高度状态栏的高度＋键盘做遮挡的高度。）
                    // 比屏幕高度的1/3要高的话，我们认为它被键盘盖住了部分
                    boolean hasKeyboard = rootInvisibleHeight > root.getRootView().getHeight() / 3;
                    if (hasKeyboard) {
                        isFirst = false;
                        if (listener != null) {
                            listener.onShowed(rootInvisibleHeight);
                        }
                        // 从树状视图移除Layout观察者
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * 监听键盘的状态，是否隐藏，显示，
     *
     * @param root     activity最外层的view，把这view传进去
     * @param listener 传入回调接口 OnSoftKeyWordShowListener
     */
    public static ViewTreeObserver.OnGlobalLayoutListener doMonitorSoftKeyWord(final View root, final OnSoftKeyWordShowListener listener) {
        // 取得根部局
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int rootInvisibleHeight = root.getRootView().getHeight() - r.bottom;
                // This is the same one-third test as above, but it runs on every layout pass, so
                // the listener gets repeated identical values while the keyboard state holds.
                boolean hasKeyboard = rootInvisibleHeight > root.getRootView().getHeight() / 3;
                if (listener != null) {
                    listener.hasShow(hasKeyboard);
                }

            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // Returned so the caller can pass it to removeOnGlobalLayoutListener when done; otherwise
        // it stays on the root's observer.
        return onGlobalLayoutListener;
    }

    public interface OnGetSoftHeightListener {
        /**
         * KeyboardHeight is in pixels and covers the whole strip below the visible frame.
         */
        void onShowed(int KeyboardHeight);
    }

    public interface OnSoftKeyWordShowListener {
        void hasShow(boolean isShow);
    }
}
