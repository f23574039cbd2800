/*
 * Holds one feature definition: condition sets, a sampling pair, an expiration time, the events it
 * applies to and a value. setProperty fills the definition from property values, and
 * setRuntimeInfo supplies this device's facts. isLegal tests every condition against those facts,
 * and resolveValue swaps a placeholder value for a fact. setRuntimeInfo must run before isLegal
 * and resolveValue, since both read the runtime fields.
 */
package app.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.agent.AgentUtil;

public class FeatureDefaultComponent {
    /**
     * Condition sets from ':'-separated values; an empty set places no limit, though os version
     * and vendor still need a non-null runtime value.
     */
    Set<String> nations = null;
    Set<String> langs = null;
    Set<String> osVersions = null;
    Set<String> vendors = null;
    boolean newUserOnly = false;


    String featureId = null;
    //以上是深度依赖

    String nation = null;
    String lang = null; //包含
    String osVersion = null; //范围
    String vendor = null;
    String deviceId = null;  //用于计算Mod
    String versionName = null;
    String installVersion = null;
    /**
     * A device passes sampling when the hex number from its id modulo divisor equals mod; both at
     * -1 means no sampling.
     */
    long divisor = -1;
    long mod = -1;
    /**
     * Epoch milliseconds; -1, the default and the result of a parse failure, counts as expired.
     */
    long expiration = -1;

    Set<String> events = null;

    boolean wordTrace = false;

    String value = null;

    public FeatureDefaultComponent(String featureId){
        this.featureId = featureId;
        nations = new HashSet<String>();
        langs = new HashSet<String>();
        osVersions = new HashSet<String>();
        vendors = new HashSet<String>();
        events = new HashSet<String>();
    }

    /**
     * Returns -1 for text that is not hex; isModLegal rejects any negative result.
     */
    private long parseHex(String str) {
        try {
            return Long.valueOf(str, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A null language passes only when no languages are listed; isNationLegal works the same way.
     */
    private boolean isLangLegal(){
        return langs.size() == 0 || langs.contains(this.lang);
    }

    /**
     * A zero divisor fails instead of dividing by zero, and a device id shorter than 16 characters
     * fails.
     */
    private boolean isModLegal(){
        if(mod == -1 && divisor == -1){
            return true;
        }

        if(divisor == 0){
            return false;
        }

        if(deviceId == null || deviceId.length() < 16){
            return false;
        }

        // Characters 8 to 15 are read as hex: "0000000a" gives 10, and with divisor 4 and mod 2,
        // 10 % 4 = 2 passes.
        long user_code = parseHex(deviceId.substring(8,16));
        if(user_code < 0){
            return false;
        }


        return (user_code % divisor) == mod;

    }

    private boolean isNationLegal(){
        return nations.size() == 0 || nations.contains(this.nation);
    }

    /**
     * Conditions are OR-ed: any one that holds passes, and one with an unknown prefix is ignored.
     */
    private boolean isOsVersionLegal(){
        if(osVersion == null){
            return false;
        }

        if(osVersions.size() == 0){
            return true;
        }

        String val;
        for(String cond : osVersions){
            val = null;
            // gte and lte come before gt and lt because "gte8" also starts with "gt" and
            // substring(2) would leave "e8".
            if(cond.startsWith("gte")){
                val = cond.substring(3);
                // E.g. "8.1.0" against "gte8": 8 equals 8, then 1 beats the padded "0", so the
                // result is positive and the check passes.
                if(compareVersion(this.osVersion, val) >= 0){
                    return true;
                }
            }else if(cond.startsWith("lte")){
                val = cond.substring(3);
                if(compareVersion(this.osVersion, val) <= 0){
                    return true;
                }
            }else if(cond.startsWith("gt")){
                val = cond.substring(2);
                if(compareVersion(this.osVersion, val) > 0){
                    return true;
                }
            }else if(cond.startsWith("lt")){
                val = cond.substring(2);
                if(compareVersion(this.osVersion, val) < 0){
                    return true;
                }
            }else if(cond.startsWith("eq")){
                val = cond.substring(2);
                if(compareVersion(this.osVersion, val) == 0){
                    return true;
                }
            }

        }
        return false;
    }
    // compares versions such as "8.1.0" and "10" part by part, as numbers where they are
    private static int compareVersion(String version, String other){
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for(int i = 0; i < Math.max(parts.length, otherParts.length); i++){
            // Missing parts count as "0", so "8" equals "8.0".
            String part = i < parts.length ? parts[i] : "0", otherPart = i < otherParts.length ? otherParts[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(part), Long.parseLong(otherPart));
            }catch (NumberFormatException e){
                // A part that is not a plain number falls back to string order, so "10" sorts
                // before "9b".
                result = part.compareTo(otherPart);
            }
            if(result != 0){
                return result;
            }
        }
        return 0;
    }

    /**
     * versionName is lower-cased by setRuntimeInfo but installVersion is not, so the equality is
     * case-sensitive between them.
     */
    private boolean isUserMatch(){
        if(newUserOnly){
            if(versionName == null || installVersion == null){
                return false;
            }
            if(versionName.equals(installVersion)){
                return true;
            }
            return false;
        }else{
            return true;
        }
    }

    private boolean isVendorLegal(){
        if(vendor == null){
            return false;
        }

        if(vendors.size() == 0){
            return true;
        }

        return vendors.contains(this.vendor);
    }

    /**
     * Lower-casing lets the facts match the lower-cased property values; deviceId keeps its case
     * for the hex read.
     */
    public void setRuntimeInfo(String deviceId, String nation, String lang, String osVersion, String vendor, String versionName, String installVersion){
        this.deviceId = deviceId;
        this.nation = nation == null ? null : nation.toLowerCase();
        this.lang = lang == null ? null : lang.toLowerCase();
        this.osVersion = osVersion == null ? null:osVersion.toLowerCase();
        this.vendor = vendor == null ? null:vendor.toLowerCase();
        this.versionName = versionName == null ? null:versionName.toLowerCase();
        this.installVersion = installVersion;
    }

    /**
     * Unknown names are ignored, and numbers fall back to -1 when not decimal. List values split
     * on ':' and add to the set, so "aa:bb" adds "aa" and "bb" and a repeated key adds more. Flags
     * are true only for exactly "1".
     */
    public void setProperty(String name, Object value){
        switch (name){
            case "divisor":
                try {
                    divisor = Long.parseLong(value.toString());
                }catch (NumberFormatException e){
                    divisor = -1;
                }
                break;
            case "mod":
                try {
                    mod = Long.parseLong(value.toString());
                }catch (NumberFormatException e){
                    mod = -1;
                }
                break;
            case "expiration":
                try {
                    expiration = Long.parseLong(value.toString());
                }catch (NumberFormatException e){
                    expiration = -1;
                }
                break;
            case "nation":
                Collections.addAll(nations, value.toString().split(":"));
                break;
            case "lang":
                Collections.addAll(langs, value.toString().split(":"));
                break;
            case "osversion":
                Collections.addAll(osVersions, value.toString().split(":"));
                break;
            case "newuser":
                this.newUserOnly = value.toString().equals("1");
                break;
            case "vendor":
                Collections.addAll(vendors, value.toString().split(":"));
                break;
            case "wordtrace":
                this.wordTrace = value.toString().equals("1");
                break;
            case "eventlist":
                Collections.addAll(events, value.toString().split(":"));
                break;
            case "value":
                this.value = value.toString();
                break;
            default:
                //nothing
        }
    }

    public Set<String> getEvents(){
        return events;
    }

    public String getFeatureId(){
        return featureId;
    }

    public String getValue(){
        return value;
    }

    /**
     * So a feature with no parsable expiration is never legal.
     */
    public boolean isNotExpired(){
        return expiration >= 0 && System.currentTimeMillis() <= expiration;
    }

    /**
     * Every check runs once for the log line, then again in the return, which stops at the first
     * failure.
     */
    public boolean isLegal(){
        AgentUtil.logDetail("ifExpirationLegal:", isNotExpired() + "  ifLangLegal:"+ isLangLegal() +"  ifNationLegal:" + isNationLegal() + "  ifVendorLegal:" + isVendorLegal() + "  ifOsVersionLegal:" + isOsVersionLegal() + "  ifModLegal:" + isModLegal() + " ifUserMatchReq:" + isUserMatch());
        return isNotExpired()
                && isLangLegal()
                && isNationLegal()
                && isVendorLegal()
                && isOsVersionLegal()
                && isModLegal()
                && isUserMatch();
    }

    /**
     * Only an exact lower-case placeholder is replaced; a null fact turns the value null, which
     * FeatureConfig reports as "id:".
     */
    public void resolveValue(){
        if(value == null){
            return ;
        }

        switch(value){
            case "${vendor}":
                value = this.vendor;
                break;
            case "${lang}":
                value = this.lang;
                break;
            case "${nation}":
                value = this.nation;
                break;
            case "${osversion}":
                value = this.osVersion;
                break;
            default:
                //nothing
        }
    }

    @Override
    public String toString() {
        return "FeatureDefaultComponent{" +
                "feature_id='" + featureId + '\'' +
                ", refNations=" + nations +
                ", refLangs=" + langs +
                ", refOsVersions=" + osVersions +
                ", refVendors=" + vendors +
                ", nation='" + nation + '\'' +
                ", lang='" + lang + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", vendor='" + vendor + '\'' +
                ", divisor=" + divisor +
                ", mod=" + mod +
                ", expiration=" + expiration +
                ", events=" + events +
                ", value='" + value + '\'' +
                '}';
    }
}
