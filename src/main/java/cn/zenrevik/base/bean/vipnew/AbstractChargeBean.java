/*
 * Carries a book to be charged for, the chapters involved and a start position, and leaves the
 * purchase callbacks to subclasses. The constructor chosen fixes chargeBook and mStartPos for
 * good. The chapter list, loading flag and entrance stay mutable through setters. Subclasses
 * supply what happens on batch download, a successful purchase, a network failure, paid playback
 * and resume.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.service.PlayDelegate;

import com.zenrevik.tskit.open.bean.BookBean;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractChargeBean {

    public final BookBean chargeBook;
    public List chargeChapterList;
    public final int mStartPos;
    private boolean showLoading = true;
    private ChargeUtil.TsChargeEntrance mTsChargeEntrance;

    /**
     * chargeChapterList stays null here until setChargeChapterList is called.
     */
    public AbstractChargeBean(BookBean book) {
        this.chargeBook = book;
        this.mStartPos = 0;
    }

    public AbstractChargeBean(BookBean book, List list) {
        this.chargeBook = book;
        // Copies the given list into a new ArrayList, so later changes to the caller's list do not
        // show here; a null list throws.
        this.chargeChapterList = new ArrayList();
        this.chargeChapterList.addAll(list);
        this.mStartPos = 0;
    }

    /**
     * Wraps one Music item as the chapter list and records i as mStartPos; no other constructor
     * sets a start other than 0.
     */
    protected AbstractChargeBean(BookBean book, Music music, int i) {
        this.chargeBook = book;
        this.chargeChapterList = new ArrayList();
        this.chargeChapterList.add(music);
        this.mStartPos = i;
    }

    public List getChargeChapterList() {
        return this.chargeChapterList;
    }

    public ChargeUtil.TsChargeEntrance getTsChargeEntrance() {
        return this.mTsChargeEntrance;
    }

    public boolean isShowLoading() {
        return this.showLoading;
    }

    public abstract void batchDownNeedVip(List list);

    public abstract void buySucceed();

    public abstract void netFailed();

    public abstract void playByPay(PlayDelegate.ErrorCode errorCode);

    public abstract void resume(List list);

    /**
     * Stores the given list itself, unlike the copying constructor.
     */
    public void setChargeChapterList(List chapterList) {
        this.chargeChapterList = chapterList;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setTsChargeEntrance(ChargeUtil.TsChargeEntrance tsChargeEntrance) {
        this.mTsChargeEntrance = tsChargeEntrance;
    }
}
