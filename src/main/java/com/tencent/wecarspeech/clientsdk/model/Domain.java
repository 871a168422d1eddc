package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.wecarspeech.clientsdk.enums.DomainType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 领域
 */
@Keep
public class Domain {


    /**
     * 是否保持会话DM
     * <p>
     * 对应{@link #isKeepSessionDM()}
     */
    protected boolean keepSessionDM;

    /**
     * Equality and hashCode use only domainType, so two domains with different skills but the same
     * type are equal.
     */
    protected String domainType;
    /**
     * Null until a skill is first added or set; once created it is a concurrent set that rejects
     * null elements.
     */
    protected Set<Skill> skills;

    public Domain(String domainType) {
        this.domainType = domainType;
    }

    /**
     * create Domain with domain and list of skills
     *
     * @param domainType domain name
     * @param skillSet   skill list
     */
    public Domain(String domainType,
                   HashSet<Skill> skillSet) {
        this.domainType = domainType;
        // A null skillSet throws here, because addAll needs a collection to read from.
        this.skills = Collections.newSetFromMap(new ConcurrentHashMap<Skill, Boolean>());
        this.skills.addAll(skillSet);
    }

    public Domain(DomainType domainType, HashSet<Skill> skillSet) {
        // The enum constant's name becomes the domain type string, so renaming a constant changes
        // matching.
        this(domainType.name(), skillSet);
    }

    /**
     * 添加skill,
     *
     * @param skill skill service
     */
    public synchronized void addSkill(Skill skill) {
        // A null skill is ignored rather than stored, since the concurrent set cannot hold null.
        if (null == skill) {
            return;
        }
        if (null == skills) {
            skills = Collections.newSetFromMap(new ConcurrentHashMap<Skill, Boolean>());
        }
        skills.add(skill);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Domain domain = (Domain) o;
        // A domain with a null type is never equal to another object, only to itself through the
        // identity check above.
        return !(domainType == null || !domainType.equals(domain.domainType));
    }

    /**
     * 获取领域类型
     *
     * @return 领域类型
     */
    public synchronized String getDomainType() {
        return domainType;
    }

    /**
     * 获取{@link Skill}
     *
     * @param capabilityType capabilityType
     * @return Skill or null
     */
    public synchronized Skill getSkill(String capabilityType) {
        // Returns null for an empty type or when no skills were ever added.
        if (TextUtils.isEmpty(capabilityType) || null == skills) {
            return null;
        }
        for (Skill skill : skills) {
            String skillType = skill.getSkillType();
            // A universal skill matches any capability type; set iteration order is not fixed, so
            // a universal skill may win over an exact match.
            if (Skill.UNIVERSAL_SKILL.equals(skillType) || capabilityType.equals(skillType)) {
                return skill;
            }
        }
        return null;
    }

    /**
     * 获取{@link Skill} 数组
     *
     * @return skill set
     */
    public synchronized Set<Skill> getSkillSet() {
        // Returns the live internal set, which may be null, and callers' changes affect this
        // domain.
        return skills;
    }

    /**
     * 获取{@link Skill} 数组
     *
     * @return skills
     */
    @Deprecated
    public synchronized HashSet<Skill> getSkills() {
        HashSet<Skill> tmpSkills = new HashSet<>();
        // Returns an empty set when no skills were ever added, because skills is still null.
        if (null != skills) {
            tmpSkills.addAll(skills);
        }
        return tmpSkills;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Hashes only domainType to stay consistent with equals.
        result = 31 * result + (domainType == null ? 0 : domainType.hashCode());
        return result;
    }

    public boolean isKeepSessionDM() {
        return keepSessionDM;
    }

    public void setKeepSessionDM(boolean keepSessionDM) {
        this.keepSessionDM = keepSessionDM;
    }

    /**
     * 设置能力数组，每个{@link Skill}必须为不同的 类型。
     *
     * @param skills skill array
     */
    public synchronized void setSkills(HashSet<Skill> skills) {
        if (null == skills) {
            return;
        }
        if (null == this.skills) {
            this.skills = Collections.newSetFromMap(new ConcurrentHashMap<Skill, Boolean>());
        } else if (this.skills.size() != 0) {
            this.skills.clear();
        }
        // the backing ConcurrentHashMap rejects null elements
        if (skills.contains(null)) {
            // This removes null from the caller's own set as well.
            skills.remove(null);
        }
        this.skills.addAll(skills);
    }


}
