// Stand-in for the RAFT "standard" service interfaces (com.tencent.raft.standard, not served) that
// the vendored RDelivery SDK is given its services through; the host program implements them.
package com.tencent.raft.standard.log;

public interface IRLog {
}
