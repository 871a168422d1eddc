package cn.zenrevik.base.bean.quku;

import java.io.Serializable;
import java.util.List;

// 车载推荐内容: the recommendation with its list (CarRecInfoParser, app.parser3.CarRecParser)
public class CarRecInfo implements Serializable {
    private int total;
    private String name;
    private String pic;
    private String title;
    private List<CarRecListInfo> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setList(List<CarRecListInfo> list) {
        this.list = list;
    }

    public void setListInfos(List<CarRecListInfo> list) {
        setList(list);
    }
}
