/*
 * Holds one module entry from the config's modules array: display name, icon file name, url, type,
 * and optional CSS and JavaScript snippets. ConfigLoader fills every field through
 * getStringOrNull, so any of them may be null, and the url also serves as the module's key in the
 * AppSettings module map.
 */
package com.cyvotia.app347622.config;

public final class ModuleConfig {
    private String icon;
    private String name;
    private String url;
    private String type;
    private String cssSnippet;
    private String jsSnippet;


    public final String getName() {
        return name;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getCssSnippet() {
        return cssSnippet;
    }

    public final void setCssSnippet(String cssSnippet) {
        this.cssSnippet = cssSnippet;
    }

    public final String getJsSnippet() {
        return jsSnippet;
    }

    public final void setJsSnippet(String jsSnippet) {
        this.jsSnippet = jsSnippet;
    }
}
