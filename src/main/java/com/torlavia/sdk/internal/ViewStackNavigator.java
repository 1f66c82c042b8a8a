/*
 * Emulates an activity back stack inside one ViewGroup. viewStack holds the views bottom to top,
 * and the container shows only the top one, because push, pop and replace each remove all children
 * before adding the new top. The animations given to setAnimations are the defaults for
 * pushViewClearing, pop and replaceCurrentView. Views that implement ViewLifecycle get onShow
 * after a push and release when pop or replace removes them.
 */
package com.torlavia.sdk.internal;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description: 通用导航，模拟 Activity stack
 */
public class ViewStackNavigator {

    /**
     * The last element is the current view; a push moves an existing entry rather than adding it
     * twice.
     */
    private List<View> viewStack = new ArrayList<>();

    private Animation pushEnterAnim;
    private Animation pushExitAnim;
    private Animation popEnterAnim;
    private Animation popExitAnim;
    private ViewGroup container;

    public ViewStackNavigator(ViewGroup container) {
        this.container = container;
    }

    /**
     * The argument order (push exit, push enter, pop enter, pop exit) differs from the field
     * order, so callers must pass the animations exactly in this order.
     */
    public void setAnimations(Animation pushExitAnim, Animation pushEnterAnim, Animation popEnterAnim, Animation popExitAnim) {
        this.pushEnterAnim = pushEnterAnim;
        this.pushExitAnim = pushExitAnim;
        this.popEnterAnim = popEnterAnim;
        this.popExitAnim = popExitAnim;
    }

    /**
     * popView reads the new top with get after removing the current one, so a pop needs at least
     * two entries.
     */
    public boolean canGoBack() {
        return viewStack.size() >= 2;
    }

    /**
     * With isClearing true the stack is emptied first, so toView becomes the only entry and back
     * navigation ends there.
     */
    public void pushViewClearing(View toView,boolean isClearing){
        pushViewWithParams(toView, null, pushExitAnim, pushEnterAnim,isClearing);
    }

    public void pushViewAnimated(View toView, Animation exitAnim, Animation enterAnim) {
        pushViewWithParams(toView, null, exitAnim, enterAnim,false);
    }

    public void pushViewWithParams(final View toView, ViewGroup.LayoutParams layoutParams,
                                   Animation exitAnim, Animation enterAnim, boolean isClearing) {

        if (toView == null)
            return;

        // Pushing the view that is already on top does nothing, and onShow is not called again.
        View currentView = getCurrentView();
        if (currentView != null && currentView == toView) {
            return;
        }

        if (isClearing){
            viewStack.clear();
        }

        //避免同一个 view 在栈中重复出现
        if (viewStack.contains(toView)) {
            // Moves an earlier entry to the top, e.g. [A, B, C] pushing A gives [B, C, A].
            viewStack.remove(toView);
        }

        // exitAnim plays on the view being covered and enterAnim on the incoming view. onShow runs
        // when enterAnim ends, or at once if there is no enterAnim.
        if (exitAnim != null && currentView != null) {
            currentView.startAnimation(exitAnim);
        }

        viewStack.add(toView);

        // The covered view is detached at once, so only the incoming view remains in the
        // container.
        container.removeAllViews();
        if (layoutParams == null) {
            container.addView(toView);
        } else {
            container.addView(toView, layoutParams);
        }

        if (enterAnim != null) {
            // The listener replaces any earlier one on this Animation object, which matters
            // because the default pushEnterAnim instance is reused on every push.
            enterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (toView instanceof ViewLifecycle){
                        ((ViewLifecycle) toView).onShow();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            toView.startAnimation(enterAnim);

        } else {
            if (toView instanceof ViewLifecycle){
                ((ViewLifecycle) toView).onShow();
            }
        }
    }

    public View pop() {
        return popView(popExitAnim, popEnterAnim);
    }

    public void replaceCurrentView(View toView){
        replaceView(toView,popExitAnim,popEnterAnim);
    }

    /**
     * The stack must not be empty, because the top is removed first with remove(size - 1). The
     * stack is then cut back to toView if it sits lower down; otherwise it becomes just [toView].
     * Example: [A, B, C, D] replaced with B drops D, then C, leaving [A, B]; replaced with X it
     * gives [X]. onShow is not called for toView.
     */
    public void replaceView(final View toView, Animation exitAnim, Animation enterAnim)
    {
        if (toView == null)
            return;

        final View removedView = viewStack.remove(viewStack.size() - 1);

        if (toView == removedView)
            return;

        if (!viewStack.isEmpty()){
            //移除栈中位于目标界面之后的界面，目标界面不在栈中时只保留目标界面
            boolean findFlag = false;
            Iterator<View> iterator = viewStack.iterator();
            while (iterator.hasNext()){
                View item = iterator.next();
                if (toView == item){
                    findFlag = true;
                } else{
                    if (findFlag){
                        iterator.remove();
                    }
                }
            }

            if (!findFlag){
                viewStack.clear();
                viewStack.add(toView);
            }

        }else{
            viewStack.add(toView);
        }


        // The removed view is released when its exit animation ends, or at once if there is no
        // exit animation.
        if (removedView != null) {
            if (exitAnim != null) {
                removedView.startAnimation(exitAnim);
                exitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (removedView instanceof ViewLifecycle){
                            ((ViewLifecycle) removedView).release();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            } else {
                if (removedView instanceof ViewLifecycle){
                    ((ViewLifecycle) removedView).release();
                }
            }
        }

        container.removeAllViews();
        container.addView(toView);

        if (enterAnim != null) {
            toView.startAnimation(enterAnim);
        }
    }

    /**
     * With one entry, the remove succeeds but the get of the new top throws, so callers check
     * canGoBack first. The view returned is the new top; onShow is not called for it.
     */
    public View popView(Animation exitAnim, Animation enterAnim) {
        final View removedView = this.viewStack.remove(viewStack.size() - 1);
        if (removedView != null) {
            if (exitAnim != null) {
                removedView.startAnimation(exitAnim);
                exitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (removedView instanceof ViewLifecycle){
                            ((ViewLifecycle) removedView).release();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            } else {
                if (removedView instanceof ViewLifecycle){
                    ((ViewLifecycle) removedView).release();
                }
            }
        }

        View toView = this.viewStack.get(viewStack.size() - 1);
        container.removeAllViews();
        container.addView(toView);

        if (enterAnim != null) {
            toView.startAnimation(enterAnim);
        }

        return toView;
    }

    /**
     * Returns null rather than throwing when the stack is empty.
     */
    public View getCurrentView() {
        if (this.viewStack.isEmpty()) {
            return null;
        }
        return this.viewStack.get(viewStack.size() - 1);
    }



    /**
     * Implemented by views that need notice from the navigator: onShow after they are pushed,
     * release after pop or replace removes them.
     */
    public interface ViewLifecycle {
        void onShow();

        void release();
    }
}
