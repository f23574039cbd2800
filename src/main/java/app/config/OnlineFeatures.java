/*
 * Holds feature values and the events that report them, taken from an online JSON config, and
 * keeps that JSON text as a backup through ObjectStorage. setOnlineFeatures builds fresh
 * name-to-value and event-to-names maps and swaps them in. getFeatureValues reads those maps to
 * list "name:value" strings for an event.
 */
package app.config;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.agent.AgentUtil;
import kk.util.ObjectStorage;

public class OnlineFeatures {
    Map<String, String> featureValues = null;
    /**
     * Key under which saveBackup writes and loadBackup reads.
     */
    String storageKey = "feature.bak";

    Map<String, Set<String>> eventFeatures = null;

    String listKey = "list";
    String valueKey = "value";
    String eventsKey = "events";

    public OnlineFeatures(){
        featureValues = new HashMap<String, String>();
        eventFeatures = new HashMap<String, Set<String>>();
    }
    /**
     * Drops all values and event mappings by replacing both maps.
     */
    public void clear(){
        featureValues = new HashMap<String, String>();
        eventFeatures = new HashMap<String, Set<String>>();
    }

    /**
     * Null when nothing is stored or the text is not a JSON object.
     */
    public JSONObject loadBackup(Context context){
        Object obj = ObjectStorage.loadObject(context, storageKey, String.class);
        if(obj != null){
            try {
                return new JSONObject(obj.toString());
            } catch (JSONException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Null for an unknown event; otherwise only names with an entry in featureValues, so a value
     * "" gives "name:".
     */
    public Set<String> getFeatureValues(String eventId){
        Set<String> featureNames = eventFeatures.get(eventId);

        if(featureNames == null){
            return null;
        }else{
            Set<String> names = new HashSet<String>();
            String value = null;
            for(String name : featureNames){
                value = featureValues.get(name);
                if(value != null){
                    names.add(name + ":" + value);
                }
            }
            return names;
        }
    }

    /**
     * Ids from comma-separated featureListOld start with value "" and the JSON may overwrite them.
     * A null jsonObject returns before the swap, keeping the previous maps; a JSONException stops
     * the loop but still installs what was built.
     */
    public void setOnlineFeatures(String featureListOld, JSONObject jsonObject){

        if(AgentUtil.isDebugLoggable()){
            AgentUtil.logDetail("initOnlineFeatures", "featureListOld: " + featureListOld);
            AgentUtil.logDetail("initOnlineFeatures", "jsonObject: " + jsonObject);
        }

        //Read from online and local backup,
        Map<String, String> values = new HashMap<String, String>();
        Map<String, Set<String>> events = new HashMap<String, Set<String>>();

        //检查到JSON数据则生成，没检查到则继续判断是否为首次读取 由本次String决定是否生成
        try{
            if(featureListOld != null) {
                String[] ids = featureListOld.split(",");
                for (String id : ids) {
                    values.put(id, "");
                }
            }
            // The "list" entry is removed from the caller's object itself.
            if(jsonObject == null){
                return ;
            }else{
                //去除LIST列表项
                jsonObject.remove(listKey);
            }
            JSONObject featureDefine;
            JSONArray eventIds;

            Iterator<String> ite = jsonObject.keys();
            String featureName;
            String eventId;

            while(ite.hasNext()) {
                //获取ID及其配置信息
                featureName = ite.next();
                //获取feature定义的所有项目 get到相应的ID对象,获取到对象，不为空则执行。
                featureDefine = jsonObject.optJSONObject(featureName);
                // Keys whose value is not an object are skipped, and any "value" is stored as its
                // string form. E.g. key f1 with {"value":3,"events":["e1"]} gives f1 the value "3"
                // and maps e1 to {f1}.
                if(featureDefine != null){
                    //获取到有value的ID，value对应相应的VALUE项
                    values.put(featureName, featureDefine.has(valueKey) ? featureDefine.get(valueKey).toString() : "");
                    if(featureDefine.optJSONArray(eventsKey) != null){
                        //获取到事件列表
                        eventIds = featureDefine.getJSONArray(eventsKey);     // {"events": ["UITY_TO_P3","UITY_TO_P4","UITY_TO_TAB0","UITY_TO_TAB1"]}
                        // A feature listed under several events joins each event's set.
                        for(int i=0; i<eventIds.length(); i++){
                            eventId = eventIds.get(i).toString();
                            if(!events.containsKey(eventId)){
                                events.put(eventId, new HashSet<String>());
                            }
                            events.get(eventId).add(featureName);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            //Online configuration is invalid
		    }

        featureValues = values;
        eventFeatures = events;
    }

    public void saveBackup(Context context, String jsonString){
        ObjectStorage.saveObject(context, storageKey, jsonString);
    }
}
