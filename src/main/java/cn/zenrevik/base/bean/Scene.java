package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A listening scene of the scene list (SceneParser): id, name, title and its picture.
 */
public class Scene implements Serializable {
    private int id;
    private String name;
    private String imgUrl;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
