package cn.zenrevik.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an online list: the items the server sent, the total count it reported for the
 * whole list and, for named lists, the list's name.
 */
public class KwList<T> {
    private String name;
    private int total;
    private List<T> list = new ArrayList<T>();

    public KwList() {
    }

    public KwList(List<T> list) {
        setList(list);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public List<T> getItems() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list != null ? list : new ArrayList<T>();
    }

    public T get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public int getSize() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void add(T item) {
        list.add(item);
    }

    public void addList(List<? extends T> items) {
        if (items != null) {
            list.addAll(items);
        }
    }

    public void clear() {
        list.clear();
    }

    @Override
    public String toString() {
        return "KwList{name=" + name + ", total=" + total + ", size=" + list.size() + "}";
    }
}
