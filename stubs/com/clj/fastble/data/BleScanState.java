// Stand-in for FastBle's com.clj.fastble.data.BleScanState (FastBle is not served by any
// registry), written for this project.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
