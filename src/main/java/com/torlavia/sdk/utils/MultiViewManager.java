/*
 * Keeps a back stack of Views and shows only the top one inside a single container. showView
 * pushes a view, moving it to the top if it is already present or wiping the history first if
 * asked. goBack, goBackTo and backToIndex pop entries. Each switch removes every child from the
 * container and adds the new top view. The short overloads use forward and backward Animations
 * stored once through setAnimation. Views that implement MultiViewInterface get onShow after they
 * appear and release when they leave the stack; after release() the manager must not be used
 * again.
 */
package com.torlavia.sdk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多视图管理类
 * 
 */
public class MultiViewManager {

    /** 视图集合 */
    private List<View> viewList = new ArrayList<View>();

    /** 容器 */
    private ViewGroup container;

    /** 正向过渡动画当前view */
    private Animation transforAnimCurrent;

    /** 正向过渡动画next view */
    private Animation transforAnimNext;

    /** 反向过渡动画pre view */
    private Animation backAnimPre;
    /** 反向过渡动画当前 view */
    private Animation backAnimCurrent;

    public MultiViewManager(ViewGroup container) {
        this.container = container;
    }

    public void setAnimation(Animation transforAnimCurrent, Animation transforAnimNext,
            Animation backAnimPre, Animation backAnimCurrent) {

        this.transforAnimCurrent = transforAnimCurrent;
        this.transforAnimNext = transforAnimNext;

        this.backAnimPre = backAnimPre;
        this.backAnimCurrent = backAnimCurrent;

    }

    /**
     * 是否可以返回
     * 
     */
    public boolean canGoBack() {
        // Going back needs an entry below the current one, so at least two views.
        return viewList.size() < 2 ? false : true;
    }

    /**
     * 清空视图
     * 
     */
    public void clear() {
        // Only forgets the history; the container's child stays and no view is released.
        viewList.clear();
    }

    /**
     * 显示视图
     * 
     * @param view
     */
    public void showView(View view) {
        showView(view, null, transforAnimCurrent, transforAnimNext, false);
    }

    /**
     * 显示视图
     * 
     * @param view
     * @param clearHistory 是否清除历史 当前页面在最下面
     */
    public void showView(View view, boolean clearHistory) {
        showView(view, null, transforAnimCurrent, transforAnimNext, clearHistory);
    }

    public void showView(View view, ViewGroup.LayoutParams lp) {
        showView(view, lp, transforAnimCurrent, transforAnimNext, false);
    }

    /**
     * 显示视图，并按自定义参数运行动画
     * 
     * @param view
     * @param ca 当前视图的正向动画
     * @param na 下一个视图的正向动画
     */
    public void showView(View view, Animation ca, Animation na) {
        showView(view, null, ca, na, false);
    }

    /**
     * 显示视图
     * 
     * @param view
     * @param lp
     * @param ca
     * @param na
     * @param clearHistory 是否清除历史 当前页面在最下面
     */
    public void showView(final View view, final ViewGroup.LayoutParams lp, Animation ca, final Animation na,
            boolean clearHistory) {

        if (view == null) {
            return;
        }
        // Showing the view that is already on top does nothing: no animation runs and onShow is
        // not called.
        final View currentView=getCurrentView();
        if (currentView != null) {
            if (currentView == view) {
                return;
            }
        }
        
        // Clearing the history drops the old entries without calling release on them; currentView
        // was captured above, so it can still get the outgoing animation.
        if (clearHistory) {
            viewList.clear();
        }

        // A view already in the history moves to the top instead of being listed twice, and the
        // entries above it stay; for example, [A,B,C] with showView(A) becomes [B,C,A].
        if (viewList.contains(view)) {
            viewList.remove(view);
        }

        // 执行过渡动画
        if (ca != null && currentView != null) {
            currentView.startAnimation(ca);

        }

        viewList.add(view);

        // The container only ever holds the top view.
        container.removeAllViews();
        if (lp == null) {
            container.addView(view);
        } else {
            container.addView(view, lp);
        }
        if (na != null) {
            // With an incoming animation, onShow waits until that animation ends;
            // setAnimationListener replaces any listener already set on this shared Animation
            // object.
            na.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    if(view instanceof MultiViewInterface){
                        ((MultiViewInterface) view).onShow();
                    }
                }
            });
            view.startAnimation(na);
        } else {
            // Without an incoming animation, onShow fires as soon as the view is added.
            if(view instanceof MultiViewInterface){
                ((MultiViewInterface) view).onShow();
            }
        }
    }

    /**
     * 退回一步
     * 
     * @return 返回当前页面
     */
    public View goBack() {
        return goBack(backAnimCurrent, backAnimPre);
    }

    /**
     * 回到指定页面
     * 
     * @param targetView
     */
    public void goBackTo(final View targetView) {
        goBackTo(targetView, backAnimCurrent, backAnimPre);
    }

    /**
     * 回到指定页面
     * 
     * @param targetView
     * @param ca
     * @param na
     */
    public void goBackTo(final View targetView, final Animation ca, final Animation na) {
        if (targetView == null) {
            return;
        }

        // 在栈顶
        final View cView = viewList.remove(viewList.size() - 1);
        // The target is already on top, so it goes back on the stack and nothing animates or is
        // released.
        if (targetView == cView) {
            viewList.add(cView);
            return;
        }

        // 如果在栈里面
        if (!viewList.isEmpty()) {
            boolean isFind = false;
            // Every entry above the target is dropped and released, which leaves the target on top.
            for (Iterator<View> it = viewList.iterator(); it.hasNext();) {
                View view = it.next();
                if (targetView == view) {
                    isFind = true;
                    continue;
                }
                if (isFind) {
                    it.remove();
                    if (view instanceof MultiViewInterface) {
                        ((MultiViewInterface) view).release();
                    }
                    continue;
                }
            }
            // A target not found in the history becomes its only entry; the dropped entries are released.
            if (!isFind) {
                releaseChildView();
                viewList.clear();
                viewList.add(targetView);
            }
        } else {
            // 如果栈空
            viewList.add(targetView);
        }

        // 传递动画
        if (cView != null) {
            // The popped view is released when its exit animation ends, or at once when there is
            // no exit animation.
            if (ca != null) {
                cView.startAnimation(ca);
                ca.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (cView instanceof MultiViewInterface) {
                            ((MultiViewInterface) cView).release();
                        }
                    }
                });
            } else {
                if (cView instanceof MultiViewInterface) {
                    ((MultiViewInterface) cView).release();
                }
            }
        }

        container.removeAllViews();
        container.addView(targetView);
        // The revealed view gets no onShow call on this path, unlike showView.
        if (na != null) {
            targetView.startAnimation(na);
        }
    }

    /**
     * 退回一步
     * 
     * @param ca 当前视图的反向过度动画
     * @param na previous视图的反向过度动画
     * @return 返回当前页面
     */
    public View goBack(final Animation ca, final Animation na) {
        // 移除当前视图
        final View cView = viewList.remove(viewList.size() - 1);
        // 传递动画
        if (cView != null) {
            if (ca != null) {
                cView.startAnimation(ca);
                ca.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (cView instanceof MultiViewInterface) {
                            ((MultiViewInterface) cView).release();
                        }
                    }
                });
            } else {
                if (cView instanceof MultiViewInterface) {
                    ((MultiViewInterface) cView).release();
                }
            }
        }

        // Callers need canGoBack() to be true: with one entry, the list is empty after the remove
        // above and this get throws IndexOutOfBoundsException.
        final View targetView = viewList.get(viewList.size() - 1);
        container.removeAllViews();
        container.addView(targetView);

        if (na != null) {
            targetView.startAnimation(na);
        }
        // The returned view is the new top and stays in the history.
        return targetView;
    }

    /**
     * 获取当前视图
     * 
     * @return 栈顶视图，栈空时为null
     */
    public View getCurrentView() {
        return viewList.isEmpty() ? null : viewList.get(viewList.size() - 1);
    }

    /**
     * 返回主界面
     */
    public void backToIndex() {
        if (viewList.isEmpty()) {
            return;
        }

        // The bottom entry is taken out first so that releaseChildView spares it and releases all
        // the others; showView then pushes it back as the only entry. With the stack empty,
        // showView finds no current view, so only the incoming default animation runs, and then
        // onShow fires.
        View indexView = viewList.remove(0);
        releaseChildView();
        viewList.clear();
        showView(indexView);
    }

    /**
     * 返回主界面
     * 
     * @param ca
     * @param na
     */
    public void backToIndex(final Animation ca, final Animation na) {
        if (viewList.isEmpty()) {
            return;
        }
        // The outgoing view is animated here because, once the list is cleared, showView has no
        // current view to animate.
        if(ca!=null){
            View cView = getCurrentView();
            if(cView!=null){
                cView.startAnimation(ca);
            }
            
        }
        
        View indexView = viewList.remove(0);
        releaseChildView();
        viewList.clear();
        showView(indexView, null, na);
    }

    /**
     * Releases the views, empties the history and the container, and sets both fields to null, so
     * any later call on this manager fails on a null field; System.gc only asks for a collection.
     */
    public void release() {
        releaseChildView();
        viewList.clear();
        viewList = null;

        container.removeAllViews();
        container = null;

        System.gc();
    }

    /**
     * Calls release on every MultiViewInterface entry but removes nothing; each caller clears the
     * list afterwards.
     */
    private void releaseChildView() {
        if (!viewList.isEmpty()) {
            for (Iterator<View> it = viewList.iterator(); it.hasNext();) {
                View view = it.next();
                if (view instanceof MultiViewInterface) {
                    ((MultiViewInterface) view).release();
                }
            }
        }
    }

    /**
     * onShow is called once a view is on screen (after its incoming animation, if any); release is
     * called when a view is dropped from the stack.
     */
    public interface MultiViewInterface {
        public void release();

        public void onShow();
    }
}
