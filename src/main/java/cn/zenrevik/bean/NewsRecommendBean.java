package cn.zenrevik.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One recommended news column of the audiobook home: its id, name and the books (news programs)
 * it lists.
 */
public class NewsRecommendBean implements Serializable {
    private long id;
    private String name;
    private List<BookBean> news;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNews(List<BookBean> news) {
        this.news = news;
    }
}
