// Stand-in for com.bytedance.sdk.openadsdk.api.init.PAGConfig (Pangle ad SDK, not served).
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    private final String appId;
    private final boolean useTextureView;
    private final boolean debugLog;
    private final int appIcon;
    private final boolean supportMultiProcess;
    private final int childDirected;
    private final int gdprConsent;

    private PAGConfig(Builder b) {
        this.appId = b.appId;
        this.useTextureView = b.useTextureView;
        this.debugLog = b.debugLog;
        this.appIcon = b.appIcon;
        this.supportMultiProcess = b.supportMultiProcess;
        this.childDirected = b.childDirected;
        this.gdprConsent = b.gdprConsent;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private boolean useTextureView;
        private boolean debugLog;
        private int appIcon;
        private boolean supportMultiProcess;
        private int childDirected = -1;
        private int gdprConsent = -1;

        public Builder appId(String appId) { this.appId = appId; return this; }

        public Builder useTextureView(boolean useTextureView) { this.useTextureView = useTextureView; return this; }

        public Builder debugLog(boolean debugLog) { this.debugLog = debugLog; return this; }

        public Builder appIcon(int appIcon) { this.appIcon = appIcon; return this; }

        public Builder supportMultiProcess(boolean supportMultiProcess) { this.supportMultiProcess = supportMultiProcess; return this; }

        public Builder setChildDirected(int childDirected) { this.childDirected = childDirected; return this; }

        public Builder setGDPRConsent(int gdprConsent) { this.gdprConsent = gdprConsent; return this; }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
