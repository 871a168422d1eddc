// Stand-in for the RAFT "standard" service interfaces (com.tencent.raft.standard, not served) that
// the vendored RDelivery SDK is given its services through; the host program implements them.
package com.tencent.raft.standard.task;

public interface IRTask {
    void startTask(TaskType type, Task task);

    enum TaskType {
        NETWORK_TASK
    }

    enum Priority {
        NORMAL_PRIORITY
    }

    abstract class Task implements Runnable {
        private final String name;
        private final Priority priority;

        public Task(String name, Priority priority) {
            this.name = name;
            this.priority = priority;
        }
    }
}
