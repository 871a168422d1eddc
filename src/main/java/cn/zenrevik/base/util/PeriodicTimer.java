/*
 * Runs repeating callbacks on the thread that starts a timer. start registers the timer with that
 * thread's TimerDispatcher, a Handler that wakes every 50 ms, counts each entry down and calls
 * tick, which lowers the repeat count and invokes the listener. stop, or the last repeat, detaches
 * the timer. The dispatcher keeps polling while timers are active and for a while after, then
 * drops itself from its thread-local slot. Because dispatchers are per thread, stop only finds a
 * timer when called on the thread that started it.
 */
package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import app.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PeriodicTimer {
   private int tickCount;
   private long startTime;
   private int interval;
   private int repeatCount;
   private boolean running;
   private long threadId;
   private OnTimerListener listener;

   public PeriodicTimer(OnTimerListener listener) {
      this.threadId = -1L;
      // -1 means repeat without limit; tick only counts positive values down.
      this.repeatCount = -1;
      this.listener = listener;
      this.threadId = Thread.currentThread().getId();
   }

   private void tick() {
      int remaining = this.repeatCount;
      // With a repeat count of 3 the timer fires three times, going 3→2, 2→1 and 1→0. On the last
      // of these it unschedules itself, and the listener still gets that final tick.
      if (remaining > 0) {
         --remaining;
         this.repeatCount = remaining;
         if (remaining == 0) {
            LogManager.info("KwTimer", "auto stop");
            PeriodicTimer.TimerDispatcher.unschedule(this);
         }
      }

      ++this.tickCount;
      OnTimerListener currentListener = this.listener;
      if (currentListener != null) {
         currentListener.onTick(this);
      }

   }

   public void start(int interval, int repeatCount) {
      // A running timer ignores start, so its interval and repeat count only change after stop.
      if (!this.running) {
         this.interval = interval;
         // startTime feeds elapsedTime and is taken on elapsedRealtime, so time spent asleep is
         // included.
         this.startTime = SystemClock.elapsedRealtime();
         this.repeatCount = repeatCount;
         this.tickCount = 0;
         PeriodicTimer.TimerDispatcher.schedule(this);
         LogManager.info("KwTimer", "start");
      }

   }

   public void startSafely(int interval, boolean propagateErrors) {
      // Creating the dispatcher's Handler on a thread without a Looper throws. With
      // propagateErrors false that failure is logged, and the timer stays stopped because addTimer
      // never ran.
      if (propagateErrors) {
         this.start(interval, -1);
      } else {
         try {
            this.start(interval, -1);
         } catch (Exception e) {
            LogManager.warn("KwTimer", "start fail message:" + e.getMessage());
         }
      }

   }

   public void stop() {
      // running is set by addTimer and cleared by removeTimer.
      if (this.running) {
         LogManager.info("KwTimer", "stop");
         PeriodicTimer.TimerDispatcher.unschedule(this);
      }

   }

   static void dispatchTick(PeriodicTimer timer) {
      timer.tick();
   }

   public long elapsedTime() {
      return SystemClock.elapsedRealtime() - this.startTime;
   }

   public boolean isRunning() {
      return this.running;
   }

   public void setListener(OnTimerListener listener) {
      this.listener = listener;
   }

   public void start(int interval) {
      this.start(interval, -1);
   }

   private static class TimerDispatcher extends Handler {
      /**
       * One dispatcher per thread, created lazily by current and removed after the idle period.
       */
      private static ThreadLocal < PeriodicTimer.TimerDispatcher > threadTimers;
      /**
       * Counts the entries still in the list; it drops only when dispatch2 removes a detached
       * entry, not when removeTimer runs.
       */
      private int activeCount;
      private boolean scheduled;
      /**
       * Passes run with no active timer; addTimer resets it to zero.
       */
      private int idleTicks;
      private ArrayList < PeriodicTimer.TimerDispatcher.TimerEntry > entries;
      /**
       * Static, so a single map is shared by every thread's dispatcher; it holds each timer's last
       * fire time in elapsedRealtime milliseconds.
       */
      private static final Map < PeriodicTimer, Long > lastFireTimes = new HashMap<>();

      private TimerDispatcher() {
         this.entries = new ArrayList<>();
      }

      private void addTimer(PeriodicTimer timer) {
         timer.running = true;
         PeriodicTimer.TimerDispatcher.TimerEntry entry = new PeriodicTimer.TimerDispatcher.TimerEntry();
         entry.timer = timer;
         entry.interval = timer.interval;
         entry.remaining = timer.interval;
         this.entries.add(entry);
         ++this.activeCount;
         this.idleTicks = 0;
         LogManager.info("KwTimer", "add timer,total:" + this.activeCount);
         // Only the first timer posts the wake-up message; later ones join the loop that is
         // already running.
         if (!this.scheduled) {
            this.scheduled = true;
            this.sendEmptyMessageDelayed(1001, 50L);
         }

      }

      private void dispatch2() {
         List<PeriodicTimer.TimerDispatcher.TimerEntry> snapshot;

         try {
            // Iterating a copy lets this pass remove entries and lets listeners add timers without
            // disturbing the loop; if the copy cannot be allocated, the pass does nothing.
            snapshot = new ArrayList<>(this.entries);
         } catch (OutOfMemoryError e) {
            snapshot = new ArrayList<>();
            LogManager.error("KwTimer", "[dispatch()]-oom-size:" + this.entries.size());
         }

         for (PeriodicTimer.TimerDispatcher.TimerEntry entry : snapshot) {
            // Each pass subtracts the 50 ms period: an entry with interval 200 counts 150, 100,
            // 50, 0 and fires on the fourth pass, since 0 is not above 25.
            entry.remaining -= 50;
            long now = SystemClock.elapsedRealtime();
            long lastFire;
            if (lastFireTimes.containsKey(entry.timer)) {
               try {
                  lastFire = lastFireTimes.get(entry.timer);
               } catch (Exception e) {
                  lastFire = 0L;
               }
            } else {
               // With lastFire at 0, sinceLastFire equals the whole elapsedRealtime, which is not
               // below the interval once the device has been up longer than that, so a fresh timer
               // fires on its first pass.
               lastFire = 0L;
            }

            // Not due yet by countdown: still fire if the real time since the last tick already covers the interval
            if (entry.remaining > 25) {
               long sinceLastFire = now - lastFire;
               if (sinceLastFire < entry.interval && sinceLastFire > 0L) {
                  continue;
               }
            }

            if (entry.timer != null) {
               // Firing resets the countdown and records the time, so the next tick is due a full
               // interval later by either test.
               entry.remaining = entry.interval;
               lastFireTimes.remove(entry.timer);
               lastFireTimes.put(entry.timer, SystemClock.elapsedRealtime());
               PeriodicTimer.dispatchTick(entry.timer);
               continue;
            }

            // Reached only by a detached entry whose timer removeTimer has set to null.
            this.entries.remove(entry);
            --this.activeCount;
         }
      }

      private static PeriodicTimer.TimerDispatcher current() {
         if (threadTimers == null) {
            threadTimers = new ThreadLocal<>();
         }

         PeriodicTimer.TimerDispatcher dispatcher = threadTimers.get();
         if (dispatcher == null) {
            // The implicit Handler constructor binds to the calling thread's Looper and throws
            // when that thread has none.
            dispatcher = new PeriodicTimer.TimerDispatcher();
            threadTimers.set(dispatcher);
         }

         return dispatcher;
      }

      /**
       * Acts on the calling thread's dispatcher, so a timer scheduled from another thread is not
       * found here.
       */
      private void removeTimer(PeriodicTimer timer) {
         LogManager.info("KwTimer", "remove timer,total:" + (this.activeCount - 1));
         timer.running = false;

         // the entry is only detached here; dispatch2 drops it on its next pass
         for (PeriodicTimer.TimerDispatcher.TimerEntry entry : new ArrayList<>(this.entries)) {
            if (entry.timer == timer) {
               lastFireTimes.remove(timer);
               entry.timer = null;
               break;
            }
         }

      }

      public static void schedule(PeriodicTimer timer) {
         current().addTimer(timer);
      }

      public static void unschedule(PeriodicTimer timer) {
         current().removeTimer(timer);
      }

      @Override
      public void handleMessage(Message message) {
         switch(message.what) {
         case 1001:
            this.dispatch2();
            // Reschedules every 50 ms while timers exist, then for up to 200 idle passes, about 10
            // seconds, before stopping.
            if (this.activeCount > 0) {
               this.sendEmptyMessageDelayed(1001, 50L);
            } else if (this.idleTicks < 200) {
               this.sendEmptyMessageDelayed(1001, 50L);
               ++this.idleTicks;
            } else {
               // Ends the loop and clears the thread-local slot, so the next schedule on this
               // thread builds a fresh dispatcher.
               this.scheduled = false;
               this.entries.clear();
               threadTimers.remove();
               LogManager.info("KwTimer", "KwTimer threadLocal removed");
            }
         default:
         }
      }

      private static class TimerEntry {
         /**
          * interval is copied from the timer when it is added, remaining counts down in
          * milliseconds, and timer becomes null once it is detached.
          */
         public int interval;
         public PeriodicTimer timer;
         public int remaining;
      }
   }

   public interface OnTimerListener {
      void onTick(PeriodicTimer timer);
   }
}
