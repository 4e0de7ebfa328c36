/*
 * Holds the country, city and region from a JSON payload. All three start as empty strings, and
 * setGeoIPLocation overwrites each one.
 */
package galnofen.android;

import org.json.JSONObject;

public class GeoIPLocation {
    private String country;
    private String city;
    private String region;

    public GeoIPLocation () {
        country = "";
        city = "";
        region = "";
    }

    /**
     * Each field takes its key's string value, or an empty string when the key is missing, so the
     * getters never return the old value from before this call.
     */
    public void setGeoIPLocation(JSONObject apiLocalePayload) {
        country = apiLocalePayload.optString("ipCountry","");
        city = apiLocalePayload.optString("ipCity", "");
        region = apiLocalePayload.optString("ipRegion","");
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }
}
