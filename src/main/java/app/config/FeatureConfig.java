/*
 * Builds feature definitions from a properties file in the app assets or in the app's external
 * files directory, keeps those whose conditions hold on this device and indexes them by event id.
 * loadProperties turns each key prefix + id + "." + property into a FeatureDefaultComponent. It
 * gives every component this device's runtime info, drops illegal ones and records the rest in
 * featureIndex and wordTraceFeatures. getFeatureValues then maps an event id to "id:value"
 * strings, checking each feature through isValid. No method here clears the maps, so repeated
 * loads add to earlier ones.
 */
package app.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import app.analytics.sender.SessionState;
import app.agent.AgentUtil;
import kk.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class FeatureConfig {
    String prefix = null;
    int prefixLength = 0;
    /**
     * Feature id to component; illegal ones are removed at load and expired ones by isValid.
     */
    Map<String, FeatureDefaultComponent> components = null;

    /**
     * Event id to legal feature ids; ids stay here after their component expires, so lookups go
     * through isValid.
     */
    Map<String, Set<String>> featureIndex = null;

    Set<String> wordTraceFeatures = null;

    public FeatureConfig(){
        prefix = "featuredef." + SessionState.appKey + ".";
        prefixLength = prefix.length();
        components = new HashMap<String, FeatureDefaultComponent>();
        featureIndex = new HashMap<String, Set<String>>();
        wordTraceFeatures = new HashSet<String>();
    }

    /**
     * Null when no feature lists the event; otherwise a possibly empty set with "id:value" per
     * valid feature, e.g. "f1:x", or "id:" when the value is null.
     */
    public Set<String> getFeatureValues(String event_id){
        Set<String> featureIds = featureIndex.get(event_id);


        if(featureIds == null){
            return null;
        }

        Set<String> features = new HashSet<String>();

        for(String feature_id : featureIds){
            if(isValid(feature_id)) {
                FeatureDefaultComponent component = components.get(feature_id);
                if (component.getValue() == null) {
                    features.add(feature_id + ":");
                } else {
                    features.add(feature_id + ":" + component.getValue());
                }
            }
        }
        return features;
    }

    /**
     * An expired component is removed here, so later calls return false from the null branch
     * without the time check.
     */
    public synchronized boolean isValid(String feature_id){
        FeatureDefaultComponent component = components.get(feature_id);
        boolean result = false;
        if(component == null){
            result = false;
        }else{
            if(component.isNotExpired()){
                result = true;
            }else{
                components.remove(feature_id);
                result = false;
            }
        }

        return result;
    }

    /**
     * Failures, including a missing asset, are caught and logged only in debug mode.
     */
    public void loadFromAssets(Context context){
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            if (am != null) {
                is = am.open("koala_event_sampling.properties");
                loadProperties(context, is);
            }
        }catch(Exception e){
            if(AgentUtil.isDebugLoggable()) {
                AgentUtil.logDetail("FeatureConfig init from default file failed.", e.getMessage());
            }
        }finally {
            IoUtils.close(is);
        }
    }

    /**
     * True only when the properties file exists and loadProperties finishes; storage is tried when
     * it reports mounted or removable, and any failure gives false.
     */
    public boolean loadFromSdcard(Context context){
        FileInputStream inputStream = null;
        try {
            boolean hasSd = false;
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || Environment.isExternalStorageRemovable())
                    hasSd = true;
            } catch (Exception e) {
                // nothing
            }
            if (hasSd) {
                try {
                    File f = new File(context.getExternalFilesDir("") + "/kk", "koala_event_sampling.properties");
                    if (f.exists()) {
                        inputStream = new FileInputStream(f);
                        loadProperties(context, inputStream);
                        AgentUtil.logDetail("FeatureConfig init from local file.", "succeeds.");
                        return true;
                    }
                } catch (Exception e) {
                    if (AgentUtil.isDebugLoggable()) {
                        AgentUtil.logDetail("FeatureConfig init from local sdcard file failed.", e.getMessage());
                    }
                }
            }
            return false;

        }finally {
            IoUtils.close(inputStream);
        }
    }

    /**
     * Keys and values are lower-cased first, so the prefix test only matches if the app key is
     * lower case, and component values arrive lower case. Entries with empty values are skipped.
     */
    public void loadProperties(Context context, InputStream is) throws IOException {
        Properties props = new Properties();
        props.load(is);

        String key;
        String value;
        Iterator<Map.Entry<Object, Object>> ite = props.entrySet().iterator();
        Map.Entry<Object,Object> entry;
        int i;
        String feature_id;
        String prop_name;

        while(ite.hasNext()){
            entry = ite.next();
            key = entry.getKey().toString().toLowerCase();
            value = entry.getValue().toString().toLowerCase();

            if(key.startsWith(prefix) && value.length() > 0){
                //分解key值
                //featuredef.id.embedsg.expiration

                key = key.substring(prefixLength);
                //区分feature id和属性名
                i = key.indexOf(".");
                // i > 0 needs a non-empty id before the first dot: "f1.expiration" gives id "f1"
                // and property "expiration", while "f1.a.b" gives "a.b", which setProperty
                // ignores.
                if(i > 0){
                    feature_id = key.substring(0, i);
                    prop_name = key.substring(i+1);

                    if(!components.containsKey(feature_id)){
                        components.put(feature_id, new FeatureDefaultComponent(feature_id));
                    }
                    //实际值
                    components.get(feature_id).setProperty(prop_name, value.toLowerCase());
                }

            }
        }

        //为每个设置参考依据
        List<String> illegal_ids = new ArrayList<String>();

        // Components kept from earlier loads are tested again with fresh runtime info.
        for(FeatureDefaultComponent component : components.values()){
            //设置运行条件
            component.setRuntimeInfo(SessionState.getDeviceId(),
                    AgentUtil.getSimCountry(context),
                    Locale.getDefault().getLanguage(),
                    AgentUtil.getOsVersion(),
                    AgentUtil.getManufacturer(),
                    SessionState.getVersionName(),
                    SessionState.getInstallVersion());

            //如果满足运行条件，则添加索引
            if(!component.isLegal()){
                // Removal waits until after the loop because removing from components while
                // iterating its values view would throw ConcurrentModificationException.
                illegal_ids.add(component.getFeatureId());
            }else{
                //如果有默认值，则设置真实值
                component.resolveValue();

                //在索引中添加组件
                for(String event_id : component.getEvents()){
                    if(!featureIndex.containsKey(event_id)){
                        featureIndex.put(event_id, new HashSet<String>());
                    }
                    featureIndex.get(event_id).add(component.getFeatureId());
                }

                if(component.wordTrace){
                    wordTraceFeatures.add(component.getFeatureId());
                }

                if(AgentUtil.isDebugLoggable()){
                    AgentUtil.logDetail("LOAD LEGAL FeatureDefault", component.toString());
                }

            }
        }
        //删除非法参数
        for(String illegal_id : illegal_ids){
            components.remove(illegal_id);
        }
    }
}
