/*
 * Plays gift animations for a room: a double-hit gift with a count of 1 waits in a GiftQueue and
 * is shown on a fixed pool of two NormalGiftViews, while any other valid gift goes directly to a
 * GL view. playNextGift takes a view from the idle pool, and the GiftAnimationController$1
 * listener returns it when its animation ends, then drains the queue again. Pause, resume and
 * destroy are forwarded to the GL view.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.view.View;

import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.ui.chat.command.GiftCmd;
import cn.zenrevik.show.ui.chat.command.GiftCmd$GifCmdType;
import cn.zenrevik.show.ui.chat.gift.doublehitgift.GiftCmdWrapper;
import cn.zenrevik.show.ui.chat.gift.doublehitgift.GiftQueue;
import cn.zenrevik.show.ui.chat.gift.doublehitgift.NormalGiftView;
import cn.zenrevik.show.ui.chat.gift.glgift.LiveGLGiftView;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

public class GiftAnimationController {
    private Context context;
    private View rootView;
    /**
     * Package-private so the end listener can report finished gifts and check for waiting ones.
     */
    GiftQueue giftQueue = new GiftQueue();
    /**
     * Views not currently animating; it holds only NormalGiftView instances and starts with two.
     */
    Queue idleViews = new LinkedList();
    private LiveGLGiftView glGiftView;

    public GiftAnimationController(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // Gives the queue a back-reference to this controller.
        this.giftQueue.setController(this);

        NormalGiftView view1 = new NormalGiftView(rootView.findViewById(2131558720));
        NormalGiftView view2 = new NormalGiftView(rootView.findViewById(2131558721));
        this.idleViews.add(view1);
        this.idleViews.add(view2);
        glGiftView = new LiveGLGiftView(this.rootView);
    }

    /**
     * Caller must ensure a view is idle; the loop then starts at most one gift per idle view.
     */
    final void drainQueue() {
        KwDebug.classicAssert(!this.idleViews.isEmpty());

        // Start a gift on every idle view while gifts are waiting
        while (!this.idleViews.isEmpty() && !this.giftQueue.isEmpty()) {
            playNextGift();
        }
    }

    private void playNextGift() {
        KwDebug.classicAssert(!this.idleViews.isEmpty() && !this.giftQueue.isEmpty());

        NormalGiftView giftView = (NormalGiftView) this.idleViews.poll();
        // Takes the head of the queue and then removes that same wrapper.
        GiftCmdWrapper wrapper = this.giftQueue.peek();
        this.giftQueue.remove(wrapper);

        giftView.bind(wrapper);
        // A new listener per start captures this view, so the end handler returns this exact view
        // to the pool.
        giftView.createAnimator(10, new GiftAnimationController$1(this, giftView)).start();
    }

    public void playIfIdle() {
        if (!this.idleViews.isEmpty()) {
            drainQueue();
        }
    }

    public void onGiftReceived(String gid, String count, JSONObject json) {
        // Input with an empty gid, a non-numeric count or a null json is dropped.
        if (StringUtils.isNotEmpty(gid) && StringUtils.isNumeric(count) && json != null) {
            GiftCmd cmd = new GiftCmd(GiftCmd$GifCmdType.PC);
            cmd.parse(json);
            // Example: a double-hit gift with count "1" goes to the queue; the same gift with
            // count "5", or any gift that is not double-hit, goes to the GL view.
            if (!cmd.isDoubleHit() || Integer.valueOf(count) != 1) {
                // Gifts not queued for the normal views go to the GL view unless GifInfo skips them
                if (!GifInfo.shouldSkip(gid, "GiftAnimationController")) {
                    if (glGiftView != null)
                        glGiftView.play(gid, Integer.valueOf(count));
                }
            } else {
                this.giftQueue.add(cmd);
            }
        }
    }

    public void onDestroy() {
        this.glGiftView.onDestroy();
    }

    public void onPause() {
        if (this.glGiftView != null)
            this.glGiftView.pause();
    }

    public void onResume() {
        if (this.glGiftView != null)
            this.glGiftView.resume();
    }
}
