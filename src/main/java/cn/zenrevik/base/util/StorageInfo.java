package cn.zenrevik.base.util;

/**
 * One storage volume of the device as the storage manager lists it: its name (last path
 * segment), its root path and whether it is mounted.
 */
public class StorageInfo {
    private String name;
    private String path;
    private boolean mounted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isMounted() {
        return mounted;
    }

    public void setMounted(boolean mounted) {
        this.mounted = mounted;
    }

    @Override
    public String toString() {
        return "StorageInfo{name=" + name + ", path=" + path + ", mounted=" + mounted + "}";
    }
}
