/*
 * Defines the final event type for speech, with two long ids, and forwards the id and arguments to
 * TAESBaseEvent.
 */
package com.tencent.taes.local.event.speech;

import com.tencent.taes.base.event.TAESBaseEvent;

public final class SpeechEvent extends TAESBaseEvent {

  public static final long INIT = 81350691264L;

  public static final long PERMISSION_GRANTED = 77892490024L;

  public SpeechEvent(long id, Object... args) {
    super(id, args);
  }
}
