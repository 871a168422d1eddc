/*
 * Base for one chapter charge request on a book. It holds the book, the chapters and a start
 * index, and declares the callbacks onStart, onChaptersReady, onSuccess and onError for
 * subclasses. The charge entrance and an enabled flag are set from outside. Both public
 * constructors fix startIndex at 0; only subclasses can pass another value.
 */
package app.charge;

import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节收费
 */
public abstract class AbstractChapterCharge {
    /**
     * 待收费的书籍
     */
    public final BookBean book;
    /**
     * 待收费的目标章节
     */
    public final int startIndex;
    /**
     * Public and mutable; getChapters returns this same list.
     */
    public List<ChapterBean> chapters = new ArrayList<>();

    private ChargeUtil.TsChargeEntrance entrance;

    /**
     * 收费是否可用
     */
    private boolean enabled = true;

    public AbstractChapterCharge(BookBean book, ChapterBean chapter) {
        this.book = book;
        this.chapters.add(chapter);
        this.startIndex = 0;
    }

    public AbstractChapterCharge(BookBean book, List<ChapterBean> chapters) {
        this.book = book;
        // Copies the elements, so later changes to the caller's list do not show here.
        this.chapters.addAll(chapters);
        startIndex = 0;
    }

    protected AbstractChapterCharge(BookBean book, ChapterBean chapter, int startIndex) {
        this.book = book;
        this.chapters.add(chapter);
        this.startIndex = startIndex;
    }

    public abstract void onStart();

    public abstract void onChaptersReady(List<ChapterBean> targetChapters);

    public abstract void onSuccess(List<ChapterBean> targetChapters);

    public abstract void onError(PlayDelegate.ErrorCode code);

    public List<ChapterBean> getChapters() {
        return chapters;
    }

    public ChargeUtil.TsChargeEntrance getEntrance() {
        return entrance;
    }

    public void setEntrance(ChargeUtil.TsChargeEntrance entrance) {
        this.entrance = entrance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
