/*
 * Identifies a module by name, type and id, with value equality so instances can be compared or
 * used as hash keys.
 */
package cn.zenrevik.base.bean

import java.io.Serializable

class ZoneModuleInfo(var moduleName: String?, var moduleType: Int, var moduleId: Int) : Serializable{
    /**
     * Compares the same three properties that hashCode combines, so equal instances always hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZoneModuleInfo) return false
        if (moduleName != other.moduleName) return false
        if (moduleType != other.moduleType) return false
        if (moduleId != other.moduleId) return false
        return true
    }

    override fun hashCode(): Int {
        // A null name contributes 0; for example, a null name with type 1 and id 2 gives 31 * (31
        // * 0 + 1) + 2 = 33.
        var result = moduleName?.hashCode() ?: 0
        result = 31 * result + moduleType
        result = 31 * result + moduleId
        return result
    }

    override fun toString(): String {
        return "ZoneModuleInfo(name=$moduleName, type=$moduleType, id=$moduleId)"
    }
}
