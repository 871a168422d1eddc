/*
 * Shows dialogs from one LifecycleOwner one at a time, only while the owner is resumed. Normal
 * entries wait in a priority queue. A persistent entry dismisses the current dialog and is shown
 * at once. Each shown dialog gets a callback, and its dismissal starts the next entry only if that
 * dialog is still current. Resume drains the queue. Destroy dismisses everything and detaches from
 * the lifecycle.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public class DialogQueue {
  /**
   * Waiting entries; poll returns the lowest priority value first.
   */
  private final PriorityQueue<QueueEntry> pending;
  /**
   * The entry on screen, or null; showNext starts nothing while it is set.
   */
  private QueueEntry current;
  private final LifecycleOwner owner;
  /**
   * Keys of every entry that was shown. Nothing removes them, so enqueue ignores such a key from
   * then on.
   */
  private List<String> shownTitles = new ArrayList<>();

  public DialogQueue(LifecycleOwner owner) {
    this.owner = owner;
    pending =
        new PriorityQueue<QueueEntry>(10, (a, b) -> comparePriority(a, b));
    owner.getLifecycle()
        .addObserver(
            new LifecycleEventObserver() {
              @Override
              public void onStateChanged(
                  @NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                switch (event) {
                  case ON_RESUME:
                    // Entries queued while the owner was not resumed are started here.
                    showNext();
                    break;
                  case ON_DESTROY:
                    // Dismisses the visible dialog and every queued one, then stops observing, so
                    // the queue does nothing after destroy.
                    if (current != null) {
                      current.handle.dismiss();
                    }
                    current = null;
                    for (QueueEntry entry : pending) {
                      entry.handle.dismiss();
                    }
                    pending.clear();
                    owner.getLifecycle().removeObserver(this);
                    break;
                  default:
                    break;
                }
              }
            });
  }

  private void show(QueueEntry entry) {
    Runnable callback =
        () -> {
          // Only the dialog still being tracked may start the next entry.
          if (current == entry) {
            onCurrentDismissed();
          }
        };
    // tryShow returns false when the handle declines; that case is treated like an immediate
    // dismissal, so the queue keeps moving.
    boolean shown = entry.handle.tryShow(callback);
    if (shown) {
      current = entry;
      shownTitles.add(entry.key);
    } else {
      // Not shown: move straight on to the next queued entry
      onCurrentDismissed();
    }
  }

  private void onCurrentDismissed() {
    current = null;
    showNext();
  }

  private void showNext() {
    // Keeps the one-at-a-time rule and waits for RESUMED; queued entries stay pending until
    // ON_RESUME.
    if (current != null
        || !owner.getLifecycle()
            .getCurrentState()
            .isAtLeast(Lifecycle.State.RESUMED)) {
      return;
    }
    QueueEntry entry = pending.poll();
    if (entry != null) {
      show(entry);
    }
  }

  public void enqueue(
      String key, int priority, boolean persist, @NonNull DialogHandle handle) {
    // A key that was already shown is dropped, even with a different priority or handle.
    if (shownTitles.contains(key)) {
      return;
    }
    QueueEntry entry = new QueueEntry(key, priority, persist, handle);

    // A persistent entry skips the queue and the resumed check and replaces whatever is showing.
    if (entry.persistent) {
      // Preempt current
      if (current != null) {
        // current is cleared before dismiss, so the preempted entry's callback finds current !=
        // entry and does not start another entry. The preempted entry is not requeued.
        QueueEntry preempted = current;
        current = null;
        preempted.handle.dismiss();
      }
      show(entry);
      return;
    }

    // contains compares by key, so a second entry with a key already waiting is dropped, and the
    // first one's priority stands.
    if (!pending.contains(entry)) {
      pending.offer(entry);
      showNext();
    }
  }

  private static int comparePriority(QueueEntry a, QueueEntry b) {
    // Ascending by priority value: with entries of priority 5 and 2 waiting, the entry with 2 is
    // shown first.
    return a.priority - b.priority;
  }

  private static class QueueEntry {
    String key;
    private boolean persistent;
    int priority;
    DialogHandle handle;

    QueueEntry(String key, int priority, boolean persist, DialogHandle handle) {
      this.key = key;
      this.priority = priority;
      this.persistent = persist;
      this.handle = handle;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      QueueEntry other = (QueueEntry) o;
      // Entries are equal when their keys are equal; priority, persistence and handle are ignored.
      return key.equals(other.key);
    }

    @Override
    public int hashCode() {
      return key.hashCode();
    }
  }

  public interface DialogHandle {
    /**
     * Returns whether the dialog appeared. If it did, it must run onDismiss when the dialog
     * closes, or the queue stays blocked on it.
     */
    boolean tryShow(Runnable onDismiss);

    void dismiss();
  }
}
