/*
 * Keeps one lazily created shared instance that holds a JSON object as a string. setOneKey adds
 * one key at a time, and clearCache resets it to null.
 */
package oblatix.ezopensdk.demo;

import org.json.JSONObject;

public class OBLATIXCache {

    private static OBLATIXCache one;
    private String infos;


    private OBLATIXCache(){}

    public static OBLATIXCache getInstance(){
        if (one==null){
            one=new OBLATIXCache();
        }
        return one;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    /**
     * Parses the stored string, puts the pair (replacing an equal key) and serializes it again, so
     * {"a":"1"} plus ("b","2") becomes {"a":"1","b":"2"}; if parsing fails, infos stays unchanged.
     */
    public void setOneKey(String key,String value){
        try {
            JSONObject mObject=new JSONObject();
            if (infos==null){
                mObject.put(key,value);
            }else{
                mObject=new JSONObject(infos);
                mObject.put(key,value);
            }
            infos= mObject.toString();
        }catch (Exception e){

        }
    }

    public void clearCache(){
        infos=null;
    }
}
