// Stand-in for kshark.HprofRecordTag, KOOM's copy of shark's HPROF record tags (not served). The
// program's app.heap.RecordVisitor names the type only and uses none of its constants.
package kshark;

public enum HprofRecordTag {
}
