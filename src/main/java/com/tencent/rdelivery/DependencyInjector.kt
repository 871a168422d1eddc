/*
 * Bundles the network, storage factory, task and log interfaces so one object carries all four
 * dependencies into SDK components.
 */
package com.tencent.rdelivery

import com.tencent.raft.standard.log.IRLog
import com.tencent.raft.standard.net.IRNetwork
import com.tencent.raft.standard.storage.IRStorage
import com.tencent.raft.standard.task.IRTask

internal class DependencyInjector(
    val netInterface: IRNetwork,
    val storageFactory: IRStorage.IRStorageFactory,
    val taskInterface: IRTask,
    val logInterface: IRLog
)
