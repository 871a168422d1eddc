/*
 * Paging parameters for a list item: every constructor call advances a class-wide counter, and
 * getPage turns it into a page number that cycles from 0 to 9, with a fixed page size of 5.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.MusicUtils;

public class FreeLosslessSongListInfo extends BaseQukuItem {
  //免费无损列表
    private static final long serialVersionUID = 2334230078560112000L;
    /**
     * Shared by all instances and starting at -1, so the first construction makes it 0; the
     * eleventh makes it 10, and getPage returns 0 again.
     */
    private static int GET_PAGE_TIME = -1;
    private static final int SHOW_COUNT = 5;
   long freeLosslessListId = 0;

   public FreeLosslessSongListInfo() {
       // Copies whatever MusicUtils.hashSalt holds at construction time.
       this.freeLosslessListId = MusicUtils.hashSalt;
       GET_PAGE_TIME ++;
   }

    public int getPage() {
        return GET_PAGE_TIME%10;
    }

    public int getPageSize() {
        return SHOW_COUNT;
    }

    public long getfreeLosslessListId() {
        return freeLosslessListId;
    }
}
