package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of an online list: the items the server sent, the total count it reported for the
 * whole list and, for named lists, the list's name.
 */
public class KwList<T> implements Serializable {
    private String name;
    private int total;
    private List<T> list = new ArrayList<T>();

    public KwList() {
    }

    public KwList(List<T> list) {
        setList(list);
    }

    /** A copy of another page: a new list of its items, with its name, total and position. */
    public KwList(KwList<T> other) {
        if (other != null) {
            this.name = other.name;
            this.total = other.total;
            this.position = other.position;
            this.list = new ArrayList<T>(other.list);
        }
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

    /** Same as addList. */
    public void appendList(List<? extends T> items) {
        addList(items);
    }

    private int position;

    /** Position in the list to scroll to when it is shown (e.g. the playing song). */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "KwList{name=" + name + ", total=" + total + ", size=" + list.size() + "}";
    }
}
