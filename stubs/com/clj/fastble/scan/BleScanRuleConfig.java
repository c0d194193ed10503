// Stand-in for FastBle's com.clj.fastble.scan.BleScanRuleConfig (FastBle is not served by any
// registry), written for this project: which names a scan reports, how long it runs and the
// autoConnect flag of later connections.
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    private String[] deviceNames;
    private boolean fuzzy;
    private boolean autoConnect;
    private long scanTimeOut = 10000;

    /**
     * True if no names are set, or the name equals one of them (contains one, if fuzzy).
     */
    public boolean acceptsName(String name) {
        if (deviceNames == null || deviceNames.length == 0) {
            return true;
        }
        for (String wanted : deviceNames) {
            if (name != null && wanted != null && (fuzzy ? name.contains(wanted) : name.equals(wanted))) {
                return true;
            }
        }
        return false;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        /**
         * Hands out the builder's own config, so setter calls on the builder after build still
         * change it; FastBle's build copies the settings into a new config.
         */
        public BleScanRuleConfig build() {
            return config;
        }
    }
}
