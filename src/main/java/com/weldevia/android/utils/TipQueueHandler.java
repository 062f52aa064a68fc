/*
 * Shows tips one at a time from the head of a FIFO queue held by a single Handler; TipView.show
 * calls enqueue. Three private message codes drive a cycle: advance runs showNext, which posts a
 * display message for the head tip. animateIn attaches and reveals the tip and schedules a
 * finished message after its duration. animateOut hides the tip, removes it from the queue and
 * posts another advance. Because it uses the no-argument Handler constructor, the instance runs
 * its messages on the Looper of the thread that first calls getInstance.
 */
package com.weldevia.android.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Manages queuing and displaying tips.
 */
class TipQueueHandler extends Handler {
    private static final int MESSAGE_DISPLAY_TIP = -1040157475;
    private static final int MESSAGE_ANIMATION_FINISHED = -1040155167;
    private static TipQueueHandler instance;
    private static final int MESSAGE_ADVANCE = 794631;
    /**
     * The head is the tip being shown or about to be shown; it leaves the queue only in showNext,
     * when it has no activity, or in animateOut.
     */
    private Queue<TipView> queue = new LinkedList<TipView>();
    /**
     * Both animations are created on the first enqueue and shared by every tip, so the one
     * listener slot on hideAnimation serves the tip most recently hidden.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    private TipQueueHandler() {
    }

    static synchronized TipQueueHandler getInstance() {
        if (instance == null) {
            instance = new TipQueueHandler();
        }
        return instance;
    }

    private static class AnimationEndListener implements Animation.AnimationListener {
        private TipView tip;

        private AnimationEndListener(TipView tip) {
            this.tip = tip;
        }

        /**
         * Persistent views were already removed from their parent in animateOut, so only
         * non-persistent ones are collapsed to GONE once the hide animation ends.
         */
        public void onAnimationEnd(Animation animation) {
            if (!tip.isPersistent()) {
                tip.getView().setVisibility(View.GONE);
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    private void showNext() {
        if (!queue.isEmpty()) {
            TipView tip = queue.peek();
            // A tip without an activity cannot be attached, so it is dropped and the queue
            // advances at once.
            if (tip.getActivity() == null) {
                queue.poll();
                sendMessage(obtainMessage(MESSAGE_ADVANCE));
                return;
            }
            if (tip.isShowing()) {
                // If the head is already on screen, the queue is checked again after its duration
                // plus both 500 ms animations; for example, a 1000 ms tip waits 2000 ms.
                sendMessageDelayed(obtainMessage(MESSAGE_ADVANCE), tip.getDuration() + showAnimation.getDuration() + hideAnimation.getDuration());
            } else {
                Message message = obtainMessage(MESSAGE_DISPLAY_TIP);
                message.obj = tip;
                sendMessage(message);
            }
        }
    }

    /**
     * Does nothing if the view has no parent, which leaves the tip at the head of the queue.
     */
    private void animateOut(TipView tip) {
        ViewGroup parent = (ViewGroup) tip.getView().getParent();
        if (parent != null) {
            hideAnimation.setAnimationListener(new AnimationEndListener(tip));
            tip.getView().startAnimation(hideAnimation);
            queue.poll();
            if (tip.isPersistent()) {
                parent.removeView(tip.getView());
            } else {
                tip.getView().setVisibility(View.INVISIBLE);
            }
            sendMessage(obtainMessage(MESSAGE_ADVANCE));
        }
    }

    private void animateIn(TipView tip) {
        View view = tip.getView();
        // A view that is already attached is reused rather than added twice.
        if (view.getParent() == null) {
            tip.getActivity().addContentView(view, tip.getLayoutParams());
        }
        view.startAnimation(showAnimation);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        Message message = obtainMessage(MESSAGE_ANIMATION_FINISHED);
        message.obj = tip;
        // The finished message fires after the tip's duration, counted from the start of the show
        // animation.
        sendMessageDelayed(message, tip.getDuration());
    }

    /**
     * Enqueue a tip and advance the queue.
     *
     * @param tip tip to enqueue
     */
    void enqueue(TipView tip) {
        // Adding the tip before showNext means it becomes the head when the queue was empty.
        queue.add(tip);
        if (showAnimation == null) {
            showAnimation = new ScaleAnimation(1.f, 1.f, 0.f, 1.f);
            showAnimation.setDuration(500);
        }
        if (hideAnimation == null) {
            hideAnimation = new ScaleAnimation(1.f, 1.f, 1.f, 0.f);
            hideAnimation.setDuration(500);
        }
        showNext();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_ADVANCE:
                showNext();
                break;
            case MESSAGE_DISPLAY_TIP:
                animateIn((TipView) msg.obj);
                break;
            case MESSAGE_ANIMATION_FINISHED:
                animateOut((TipView) msg.obj);
                break;
            // Unknown codes fall back to Handler's default handling.
            default:
                super.handleMessage(msg);
        }
    }
}
