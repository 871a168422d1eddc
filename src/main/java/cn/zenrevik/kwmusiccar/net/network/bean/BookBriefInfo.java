/*
 * Holds a book's short listing record, where each of four getters reconciles two alternative
 * fields. Reads prefer book_name, book_id, book_img and author_name, and fall back to title, id,
 * cover and auther_name. Setters write only the preferred field, so a non-null value set through
 * them wins over the fallback.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class BookBriefInfo {
    @Expose
    String book_name;
    String book_id;
    String cover;
    String auther_name;
    String author_name;
    String book_img;
    String source_info;
    @Expose
    String title;
    @Expose
    String id;

    boolean selected;

    /**
     * Uses isEmpty rather than a null check, so an empty author_name also falls back to
     * auther_name. The other getters fall back only on null.
     */
    public String getAuther_name() {
        if (!TextUtils.isEmpty(author_name)) {
            return author_name;
        } else return auther_name;
    }

    public String getBook_id() {
        if (book_id == null)
            return id;
        return book_id;
    }

    public String getBook_img() {
        if (book_img == null)
            return cover;
        return book_img;
    }

    public String getBook_name() {
        if (book_name == null) {
            return title;
        }
        return book_name;
    }

    public String getSource_info() {
        return source_info;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Writes author_name, the field the getter checks first, and leaves auther_name untouched.
     */
    public void setAuther_name(String name) {
        this.author_name = name;
    }

    public void setBook_id(String bookId) {
        book_id = bookId;
    }

    public void setBook_img(String img) {
        this.book_img = img;
    }

    public void setBook_name(String name) {
        this.book_name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
