package com.tencent.sceneengine;

import com.tencent.sceneengine.model.SceneMessage;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scene messages that are valid but not triggered yet, kept until they expire; a message comes
 * in once, by its id.
 */
public class PendingMessageStore {
    private static volatile PendingMessageStore instance;
    private final CopyOnWriteArrayList<SceneMessage> messages = new CopyOnWriteArrayList<>();

    public static PendingMessageStore getInstance() {
        if (instance == null) {
            synchronized (PendingMessageStore.class) {
                if (instance == null) {
                    instance = new PendingMessageStore();
                }
            }
        }
        return instance;
    }

    public synchronized void add(SceneMessage msg) {
        long now = System.currentTimeMillis() / 1000;
        Iterator<SceneMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            SceneMessage stored = iterator.next();
            if (stored.getMsgExpTime() < now || java.util.Objects.equals(stored.getMsgId(), msg.getMsgId())) {
                messages.remove(stored);
            }
        }
        messages.add(msg);
    }
}
