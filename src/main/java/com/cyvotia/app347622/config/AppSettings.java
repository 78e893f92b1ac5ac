/*
 * Holds the settings that ConfigLoader parses from the config JSON. The setters are protected and
 * the class is final, so only code in this package fills it, and readers see finished values once
 * loadConfig returns.
 */
package com.cyvotia.app347622.config;

import java.util.Map;

public final class AppSettings {
    private HeaderStyle headerStyle;
    private ModuleConfig homeModule;
    /**
     * Trimmed display_name; host is likewise the trimmed cyvotia_host.
     */
    private String displayName;
    /**
     * Parsed as an int from application.pk, while buildPk keeps build.pk as trimmed text.
     */
    private int pk;
    /**
     * Starts empty rather than null, and loadConfig always overwrites it when it returns normally.
     */
    private String buildPk = "";
    /**
     * Never null after loadConfig: it holds the telephony device id, else ANDROID_ID, else an
     * empty string.
     */
    private String deviceId;
    private String host;
    /**
     * These optional strings (ad type and tag, login url, splash and share urls) stay null when
     * their keys are absent, and unlike host and display name they are not trimmed.
     */
    private String adType;
    private String adTag;
    /**
     * A missing login or allow_untrusted_ssl_certificates key leaves these false, and the Boolean
     * getters box the primitives, so they never return null.
     */
    private boolean login;
    private String loginUrl;
    private boolean allowUntrustedSsl;
    private String splashUrl;
    private String shareUrl;
    /**
     * Raw map from module url to ModuleConfig in the order the modules appear in the JSON;
     * homeModule is its first value, or null when the map is empty.
     */
    private Map modules;

    public final HeaderStyle getHeaderStyle() {
        return headerStyle;
    }

    protected final void setHeaderStyle(HeaderStyle headerStyle) {
        this.headerStyle = headerStyle;
    }

    public final ModuleConfig getHomeModule() {
        return homeModule;
    }

    protected final void setHomeModule(ModuleConfig homeModule) {
        this.homeModule = homeModule;
    }

    public final String getDisplayName() {
        return displayName;
    }

    protected final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final int getPk() {
        return pk;
    }

    protected final void setPk(int pk) {
        this.pk = pk;
    }

    public final String getBuildPk() {
        return buildPk;
    }

    protected final void setBuildPk(String buildPk) {
        this.buildPk = buildPk;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    protected final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getHost() {
        return host;
    }

    protected final void setHost(String host) {
        this.host = host;
    }

    public final String getAdType() {
        return adType;
    }

    protected final void setAdType(String adType) {
        this.adType = adType;
    }

    public final String getAdTag() {
        return adTag;
    }

    protected final void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public final Boolean getLogin() {
        return login;
    }

    protected final void setLogin(boolean login) {
        this.login = login;
    }

    public final String getLoginUrl() {
        return loginUrl;
    }

    protected final void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public final Boolean getAllowUntrustedSsl() {
        return allowUntrustedSsl;
    }

    protected final void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
        this.allowUntrustedSsl = allowUntrustedSsl;
    }

    public final Map getModules() {
        return modules;
    }

    protected final void setModules(Map modules) {
        this.modules = modules;
    }

    public final String getSplashUrl() {
        return splashUrl;
    }

    protected final void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public final String getShareUrl() {
        return shareUrl;
    }

    protected final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


}
