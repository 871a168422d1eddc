/*
 * Empty class that declares no fields, methods or constructors.
 */
package cn.zenrevik.base.db.old;

public class OldListDef {
}
