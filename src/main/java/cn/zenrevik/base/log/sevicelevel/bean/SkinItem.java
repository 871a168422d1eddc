package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Base of the log beans: a bean lays its fields out as the record line (allocateId), which is the
 * content the sender sends.
 */
public abstract class SkinItem extends KwBaseLog {

    public abstract String allocateId();

    @Override
    public String getContent() {
        return allocateId();
    }
}
