package app.spectrum;

/**
 * One entry of the spectrum (visual effect) configuration list that SpectrumConfigParser reads
 * from the "list" array of the SpectrumConfigParam reply.
 */
public class SpectrumConfig {

    private int id;
    private int priority;
    private String createTime;
    private String updateTime;
    private String remark;
    private String type;

    public void setId(int id) {
        this.id = id;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }
}
