/*
 * Region settings built from a string map, which is kept as the origin: name, short name, numeric
 * direction, language and marketing area. When the map has no language entry, the language is
 * derived from the device's first locale; a missing marketingArea becomes 0. getPropertys writes
 * the int fields back as decimal text, so a detected language appears in its output.
 */
package com.normevel.model;

import android.os.Build;
import android.os.LocaleList;

import com.sdk.core.language.SLanguageFinal;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RegionConfig extends BaseModel {
    public String name;
    public String shortName;
    public int direction;
    public int language;
    public int marketingArea;

    public RegionConfig(Map<String, String> elements) {
        super(elements);
        name = elements.get("name");
        shortName = elements.get("shortName");
        // direction is required: a missing key throws NullPointerException and non-integer text
        // throws NumberFormatException. Backslash characters are removed first, so the text \2
        // parses as 2.
        direction = Integer.parseInt(elements.get("direction").replace("\\", ""));
        if (elements.containsKey("language")) {
            // A language entry that is present but not an integer makes the constructor throw
            // instead of falling back to detection.
            language = Integer.parseInt(elements.get("language"));
        } else {
            language = detectLanguage();
        }
        marketingArea = elements.containsKey("marketingArea") ? Integer.parseInt(elements.get("marketingArea")) : 0;
    }

    // Maps the device locale to the SDK's language code; simplified Chinese in China is 0, anything unlisted is 1.
    private int detectLanguage() {
        Locale locale;
        // From API level N the first entry of the user's locale list is used; older devices use
        // the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String languageCode = locale.getLanguage();
        switch (languageCode) {
            case "en":
                return SLanguageFinal.ENGLISH;
            case "ko":
                return SLanguageFinal.KOREAN;
            case "fr":
                return SLanguageFinal.FRANCE;
            case "th":
                return SLanguageFinal.THAI;
            case "de":
                return SLanguageFinal.GERMANY;
            case "es":
                return SLanguageFinal.SPAIN;
            case "in":
                return SLanguageFinal.INDONESIA;
            case "ja":
                return SLanguageFinal.JAPANESE;
        }
        // Only country and script are checked here. So any unlisted language with country CN and
        // no zh-Hant tag, such as zh-CN, gives simplified Chinese, while zh-TW or pt-BR gives
        // traditional Chinese.
        if (locale.getCountry().equals("CN") && !locale.toLanguageTag().contains("zh-Hant")) {
            return SLanguageFinal.SIMPLIFIED_CHINESE;
        }
        return SLanguageFinal.TRADITIONAL_CHINESE;
    }

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> values = new HashMap<>();
        values.put("name", name);
        values.put("shortName", shortName);
        values.put("direction", direction + "");
        values.put("language", language + "");
        values.put("marketingArea", "" + marketingArea);
        return values;
    }
}
