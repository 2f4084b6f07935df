/*
 * Mutable pair of strings. getName returns the same field as getKey, getValue the same as getObj,
 * and put replaces both at once.
 */
package com.selsalio.company.myOkHttp;

public class BasicNameValuePair {

    private String key ;
    private String obj ;
    public BasicNameValuePair(String key , String obj){

        this.key = key ;
        this.obj = obj ;
    }
    public String getKey() {
        return key;
    }

    public String getName(){
        return key ;
    }

    public String getValue(){
        return obj ;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getObj() {
        return obj;
    }
    public void setObj(String obj) {
        this.obj = obj;
    }

    /**
     * Overwrites this pair in place, so any list already holding it sees the new values.
     */
    public void put(String key , String obj){
        setKey(key);
        setObj(obj);
    }
}
