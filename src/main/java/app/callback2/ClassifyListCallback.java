package app.callback2;

import cn.zenrevik.bean.ClassifyBean;

// ClassifyListCallback 分类列表回调接口
// 用于接收分类列表数据加载完成的事件
public interface ClassifyListCallback extends PageCallback<ClassifyBean> {
    // 继承自PageCallback<ClassifyBean>，用于处理分类列表数据
    
}
