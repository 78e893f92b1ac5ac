/*
 * Builds an AppSettings from a JSON config document whose source a subclass supplies. loadConfig
 * calls openStream, parses the stream, and copies required and optional fields. It then always
 * calls finish with the stream and whatever JSON was parsed, so subclasses own closing and any
 * caching. A subclass that prepares state in initialize needs that call made before loadConfig,
 * since loadConfig does not invoke it. A missing or malformed required field aborts the load with
 * JSONException or NumberFormatException, while a missing optional one is skipped and its
 * AppSettings default is kept.
 */
package com.cyvotia.app347622.config;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.util.JsonStreams;
import com.cyvotia.app347622.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigLoader {
    public void initialize(Context context) {
    }


    public abstract InputStream openStream(Context context) throws IOException;

    public abstract void finish(Context context, InputStream in, JSONObject conf) throws IOException;

    public final AppSettings loadConfig(Context context) throws IOException, JSONException {
        AppSettings appSettings = new AppSettings();
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        // getDeviceId throws SecurityException without the phone-state permission. That case and a
        // null result both fall back to ANDROID_ID, and an empty string is stored if that is null
        // too.
        try {
            deviceId = tManager.getDeviceId();
        } catch (SecurityException noPermission) {}
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        appSettings.setDeviceId(deviceId != null ? deviceId : "");


        //LOAD JSON configuration file providing data about the application
        InputStream inputStream = null;
        JSONObject root = null;

        // finish runs in the finally even when opening or parsing fails, and root is then null. If
        // a later required key is missing, root is already set, so the subclass still receives the
        // whole parsed document.
        try {
            //GET JSON
            inputStream = openStream(context);
            root = JsonStreams.parseJson(inputStream);

            //PARSE JSON
            JSONObject application = root.getJSONObject("application");
            // Required: cyvotia_host, application.pk, application.display_name, configuration,
            // build.pk, modules and the fifteen colour components read by parseHeaderStyle. Their
            // getters throw JSONException when a key is absent.
            appSettings.setHost(root.getString("cyvotia_host").trim());
            // The value is read as text and trimmed before parseInt, so " 42 " in the JSON gives
            // 42.
            appSettings.setPk(Integer.parseInt(application.getString("pk").trim()));
            appSettings.setDisplayName(application.getString("display_name").trim());
            JSONObject configuration = root.getJSONObject("configuration");
            appSettings.setHeaderStyle(parseHeaderStyle(configuration));
            // Each optional key sits in its own try, so one missing key skips only its own setter
            // and the remaining keys still load.
            try {
                appSettings.setSplashUrl(application.getString("splash_url"));
            } catch (JSONException noSplash) {}
            try {
                appSettings.setShareUrl(application.getString("share_url"));
            } catch (JSONException noShareUrl) {}
            try {
                appSettings.setAdTag(configuration.getString("ad_tag"));
            } catch (JSONException noAdTag) {}
            try {
                appSettings.setAdType(configuration.getString("ad_type"));
            } catch (JSONException noAdType) {}
            try {
                appSettings.setLogin(configuration.getBoolean("login"));
            } catch (JSONException noLogin) {}
            try {
                appSettings.setLoginUrl(configuration.getString("login_url"));
            } catch (JSONException noLoginUrl) {}
            try {
                appSettings.setAllowUntrustedSsl(application.getBoolean("allow_untrusted_ssl_certificates"));
            } catch (JSONException noUnstrusted) {}
            appSettings.setBuildPk(root.getJSONObject("build").getString("pk").trim());

            Map modules = parseModules(root);
            appSettings.setModules(modules);
            // The LinkedHashMap keeps JSON order, so the home module is the first entry that
            // parsed; if the modules array is empty or every entry fails, the home module stays
            // null.
            if (modules.size() > 0) {
                appSettings.setHomeModule((ModuleConfig) modules.values().iterator().next());
            }

        } finally {
            // let the source close the stream and handle the parsed config
            finish(context, inputStream, root);
        }
        return appSettings;
    }

    /**
     * Each colour is three trimmed integer strings packed by Color.rgb, which does not
     * range-check, so components should stay within 0–255. The row title colour is also kept as
     * text: red 255, green 128, blue 0 gives "rgb(255,128,0)".
     */
    private static HeaderStyle parseHeaderStyle(JSONObject configuration) throws JSONException {
        HeaderStyle style = new HeaderStyle();
        style.setHeaderBg(Color.rgb(Integer.parseInt(configuration.getString("header_bg_red").trim())
                , Integer.parseInt(configuration.getString("header_bg_green").trim())
                , Integer.parseInt(configuration.getString("header_bg_blue").trim())));
        //Calculate title bg color
        style.setHeaderTitleBg(Color.rgb(Integer.parseInt(configuration.getString("header_title_bg_red").trim())
                , Integer.parseInt(configuration.getString("header_title_bg_green").trim())
                , Integer.parseInt(configuration.getString("header_title_bg_blue").trim())));
        //Calculate section header bg color
        style.setSectionHeaderBg(Color.rgb(Integer.parseInt(configuration.getString("section_header_bg_red").trim())
                , Integer.parseInt(configuration.getString("section_header_bg_green").trim())
                , Integer.parseInt(configuration.getString("section_header_bg_blue").trim())));
        //Calculate row description text color
        style.setRowDesc(Color.rgb(Integer.parseInt(configuration.getString("row_desc_red").trim())
                , Integer.parseInt(configuration.getString("row_desc_green").trim())
                , Integer.parseInt(configuration.getString("row_desc_blue").trim())));
        //Calculate row title text color
        int red = Integer.parseInt(configuration.getString("row_title_red").trim());
        int green = Integer.parseInt(configuration.getString("row_title_green").trim());
        int blue = Integer.parseInt(configuration.getString("row_title_blue").trim());
        style.setRowTitle(Color.rgb(red, green, blue));
        String rgbString = "rgb(" + red + "," + green + "," + blue + ")";
        style.setRgbString(rgbString);
        //Get the header image information
        String header_image = null;
        try {
            header_image = configuration.getString("header_image");
        } catch (JSONException e1) {
        }
        // A missing header_image key leaves the value null, and StringUtil.isNullText decides
        // whether the text counts as set.
        if (!StringUtil.isNullText(header_image)) {
            style.setHeaderImage(header_image);
            style.setHasHeaderImage(true);
        } else {
            style.setHasHeaderImage(false);
        }
        return style;
    }

    /**
     * Turns each element's fields object into a ModuleConfig keyed by its url. Any failure inside
     * one element is reported and drops only that element; only a missing modules array throws out
     * of this method.
     */
    private static Map parseModules(JSONObject root) throws JSONException {
        //Also get the Module information from JSON
        JSONArray modulesJson = root.getJSONArray("modules");
        JSONObject nextModule;
        int count = modulesJson.length();

        String title;
        String url;
        String type;
        String css;
        String js;
        String iconName;

        Map modules = new LinkedHashMap();

        ModuleConfig bundle = null;
        for (int i = 0; i < count; i++) {
            try {
                nextModule = modulesJson.getJSONObject(i);
                JSONObject fields = nextModule.getJSONObject("fields");
                title = getStringOrNull(fields, "name");
                url = getStringOrNull(fields, "url");
                type = getStringOrNull(fields, "type");
                css = getStringOrNull(fields, "css_snippet");
                js = getStringOrNull(fields, "js_snippet");

                //Use the last path segment of the icon as its name
                String icon_path = getStringOrNull(fields, "icon");
                // The icon name is the text after the last slash, so "img/icons/home.png" gives
                // "home.png". split drops trailing empty parts, so "icons/home/" gives "home",
                // while "/" alone or a missing icon gives null.
                String[] temp = icon_path != null ? icon_path.split("/") : new String[0];

                if (temp.length > 0) {
                    iconName = temp[temp.length - 1];
                    iconName = iconName.substring(0, iconName.length());
                } else {
                    //no icon set
                    iconName = null;
                }

                bundle = new ModuleConfig();
                bundle.setIcon(iconName);
                bundle.setUrl(url);
                bundle.setName(title);
                bundle.setType(type);
                bundle.setCssSnippet(css);
                bundle.setJsSnippet(js);

                // Modules sharing a url overwrite each other: the later ModuleConfig replaces the
                // value but keeps the first one's position, so it can become the home module. A
                // null url is accepted as a key.
                modules.put(url, bundle);
            } catch (Exception e) {
                ErrorReporter.reportException(e);
            }
        }
        return modules;
    }

    /**
     * Returns any present value through toString, so numbers and booleans come back as text. A
     * missing key gives null, while an explicit JSON null gives the text "null" from
     * JSONObject.NULL.
     */
    private static String getStringOrNull(JSONObject json, String name) {
        String stringValue = null;
        try {
            if (json != null) {
                Object value = json.get(name);
                if (value != null) {
                    stringValue = value.toString();
                }
            }
        } catch (JSONException noSuchValue) {
            // special case, catch exceptions, return null
        }
        return stringValue;
    }
}
