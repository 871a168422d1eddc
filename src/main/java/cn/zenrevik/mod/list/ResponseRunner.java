/*
 * Applies a parsed sync reply in three passes, each through processList2. The first pass handles
 * deletion entries, the second other entries the client sent, and the last entries with no client
 * operation. Afterwards the sent deletions in LIST_DELETE_CACHE1 are dropped, and
 * LIST_DELETE_CACHE2 lists become LIST_DELETE_CACHE1 lists, keeping cloud id and version, for the
 * next command.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.Collection;
import java.util.Iterator;

class ResponseRunner extends MessageManager.Runner {

    final CloudMgrImpl owner;

    final Collection listData;

    ResponseRunner(CloudMgrImpl owner, Collection listData) {
        this.owner = owner;
        this.listData = listData;
    }

    public void call() {
        // While this is true and a sync session is still set, markModified leaves modify counts
        // unchanged.
        owner.responding = true;
        long t = System.currentTimeMillis();
        Iterator iterator = listData.iterator();

        // deletions first, then the other operations, then entries without a client operation
        CloudListData data;
        while(iterator.hasNext()) {
            data = (CloudListData)iterator.next();
            // An entry counts as a deletion if either the server result or the client operation
            // contains "DEL".
            if(data.opResult.contains("DEL") || data.clientOp.contains("DEL")) {
                owner.processList2(data);
            }
        }

        iterator = listData.iterator();

        while(iterator.hasNext()) {
            data = (CloudListData)iterator.next();
            if(!data.opResult.contains("DEL") && !data.clientOp.contains("DEL") && !TextUtils.isEmpty(data.clientOp)) {
                owner.processList2(data);
            }
        }

        iterator = listData.iterator();

        while(iterator.hasNext()) {
            data = (CloudListData)iterator.next();
            if(TextUtils.isEmpty(data.clientOp)) {
                owner.processList2(data);
            }
        }

        LogMgr.info("CloudMgrImpl", "processResponse time " + (System.currentTimeMillis() - t));
        // CACHE1 is emptied before CACHE2 is moved in, so afterwards CACHE1 holds only what was in
        // CACHE2.
        SeldaTiaImpl.getInstance().deleteListsOfType(ListType.LIST_DELETE_CACHE1);
        Collection lists = SeldaTiaImpl.getInstance().getListsOfType(ListType.LIST_DELETE_CACHE2);
        SeldaTiaImpl.getInstance().deleteListsOfType(ListType.LIST_DELETE_CACHE2);
        if(lists != null) {
            iterator = lists.iterator();

            while(iterator.hasNext()) {
                MusicList cached = (MusicList)iterator.next();
                SeldaTiaImpl.getInstance().createList(ListType.LIST_DELETE_CACHE1, cached.getName());
                MusicListInner list = (MusicListInner)SeldaTiaImpl.getInstance().getListByName(cached.getName());
                if(list != null) {
                    MusicListInner old = (MusicListInner)cached;
                    list.setCloudId(old.getCloudId());
                    list.setVersion(old.getListVersion());
                }
            }
        }

        LogMgr.info("CloudMgrImpl", "processResponse all time " + (System.currentTimeMillis() - t));
        owner.responding = false;
    }
}
