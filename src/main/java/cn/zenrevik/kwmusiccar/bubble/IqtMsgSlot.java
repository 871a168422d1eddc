/*
 * Collects IqtMessage objects over a window of about three seconds and then settles them as one
 * batch. The first addMsg starts a once-per-second Handler countdown. Later messages join the same
 * list without restarting it, and a message whose pushId is already in the list is dropped. When
 * the countdown reaches zero, onTimeOut hands the newest message to EventBus and reports every
 * earlier one with the PUSH_INEXECUTION status. refreshSlot then resets the counter and empties
 * the list for the next batch.
 */
package cn.zenrevik.kwmusiccar.bubble;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.account.AccountManager2;
import cn.zenrevik.kwmusiccar.net.network.bean.push.ActivityMsgStatus;
import cn.zenrevik.kwmusiccar.net.network.bean.push.ReportActivityMsgStatusRequest;
import cn.zenrevik.kwmusiccar.push.ActivityMsgReporter;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有IqtMessage都会话到同一个slot中
 */
public class IqtMsgSlot {

    private static final int HANDLER_WHAT = 1;

    private static final String TAG = "IqtMsgSlot";
    /**
     * 缓存IqtMessageList
     */
    private List<IqtMessage> mIqtMessageList = new ArrayList<>();

    /**
     * Ticks left before the timeout, set back to 3 by refreshSlot. Starting from 3, the callback
     * reschedules when the value is 3, 2 and 1, and times out on its fourth run, about three
     * seconds after the first message.
     */
    private int mCountDownDur = 3;

    /**
     * Built without a Looper argument, so it runs on the Looper of the thread that constructs the
     * slot, and that thread must have one.
     */
    private Handler mCountDownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger2.d(TAG, "mCountDownDur=" + mCountDownDur);
            if (mCountDownDur <= 0) {
                onTimeOut();
                return true;
            }
            mCountDownHandler.sendEmptyMessageDelayed(HANDLER_WHAT, 1000);
            mCountDownDur--;
            return false;
        }
    });

    /**
     * 最后一个IqtMessage通过事件总线分发，其余上报PUSH_INEXECUTION状态
     */
    private void onTimeOut() {
        Logger2.d(TAG, "onTimeOut,mIqtMessageList.size=" + mIqtMessageList.size());
        // The list cannot be empty here: the countdown only starts after a message is added, and
        // refreshSlot clears the list and the pending ticks together.
        IqtMessage iqtMessage = mIqtMessageList.get(mIqtMessageList.size() - 1);
        EventBus.getDefault().b(iqtMessage);

        // The loop stops one short of the end, so the newest message, which was already handed to
        // EventBus, is not also reported.
        for (int i = 0; i < mIqtMessageList.size() - 1; i++) {
            IqtMessage iqtMessage1 = mIqtMessageList.get(i);
            Logger2.d(TAG, "PUSH_INEXECUTION,pushId=" + iqtMessage1.getPushId());
            reportActivityMsgAccept(iqtMessage1, ActivityMsgStatus.PUSH_INEXECUTION.getValue());
        }
        refreshSlot();
    }

    private void refreshSlot() {
        mCountDownDur = 3;
        // Removing pending ticks stops an old countdown from firing against the next batch.
        mCountDownHandler.removeMessages(HANDLER_WHAT);
        mIqtMessageList.clear();
    }

    /**
     * 上报业务状态
     */
    private void reportActivityMsgAccept(IqtMessage iqtMessage, int bizStatus) {
        ActivityMsgReporter reporter = new ActivityMsgReporter();
        reporter.report(new ReportActivityMsgStatusRequest(AccountManager2.getInstance().getUserId(),
                iqtMessage.getActivityId(),
                iqtMessage.getMsgId(),
                bizStatus));
    }

    /**
     * 把message添加到缓存槽位
     */
    public void addMsg(IqtMessage iqtMessage) {
        // Duplicates by pushId are dropped and do not touch the countdown.
        if (hasAlreadyInSlot(iqtMessage)) {
            Logger2.d(TAG, "this iqtMsg has already in a slot," +
                    "so it will not be added again");
            return;
        } else {
            mIqtMessageList.add(iqtMessage);
        }
        // Only the first message of a batch starts the countdown. Messages added later wait for
        // the countdown that is already running.
        if (mIqtMessageList.size() == 1) {
            mCountDownHandler.sendEmptyMessage(HANDLER_WHAT);
        }
    }

    /**
     * 该iqtMessage对象是否已经存在于槽中,判定标准是pushId不能重复
     */
    public boolean hasAlreadyInSlot(IqtMessage iqtMessage) {
        String pushId = iqtMessage.getPushId();
        for (IqtMessage iqtMessage1 : mIqtMessageList) {
            // TextUtils.equals treats two null pushIds as equal, so a second message with a null
            // pushId is also treated as a duplicate.
            if (TextUtils.equals(pushId, iqtMessage1.getPushId())) {
                return true;
            }
        }

        return false;
    }
}
