/*
 * Dispatches web-page actions to BaseJavaScript first and then to classes named in
 * javascriptClassName, which are loaded, instantiated and called through reflection. Each named
 * class needs a public no-argument constructor and public isContain(String) and
 * doJavascript(BaseActivity, Handler, String) methods that return boolean.
 */
package com.selsalio.company.doJavascript;

import android.os.Handler;

import com.selsalio.company.base.BaseActivity;

import java.lang.reflect.Method;
import java.util.Vector;

public class DoJavascriptTools {
    public static final String TAG = "DoJavascriptTools";

    /**
     * Public and mutable, so other code can add class names; initClassName seeds it with one name
     * only while it is empty.
     */
    public static Vector<String> javascriptClassName = new Vector<>();

    private static void initClassName(){
        if (javascriptClassName == null || javascriptClassName.size() == 0) {
            javascriptClassName.add("com.selsalio.zhcwlib.doJavascript.BaseJavaScript");
        }
    }

    public DoJavascriptTools() {

    }

    public static boolean isContain(String vaule) {
        if (!BaseJavaScript.getInstance().isContain(vaule)){
            initClassName();
            // The first class that loads and answers decides the result, and each call makes a
            // fresh instance. A class that cannot be loaded or called has its exception printed
            // and is skipped.
            for (int i = 0;i < javascriptClassName.size();i++){
                String classpath = javascriptClassName.get(i);
                Class<?> myClass;
                try {
                    myClass = Class.forName(classpath);
                    Object obj = myClass.newInstance();
                    Method method = myClass.getMethod("isContain", String.class);
                    return (boolean)  method.invoke(obj, vaule);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return false;
        } else {
            return true;
        }
    }


    public static boolean doJavascript(final BaseActivity fragment, Handler myhandler, String content){
       boolean doJavascript = false;
       if (BaseJavaScript.getInstance().isContain(content)){
            doJavascript = BaseJavaScript.getInstance().doJavascript(fragment,myhandler,content);
            // BaseJavaScript returns false for most actions even after running them, so those are
            // also offered to the reflected classes.
            if (!doJavascript)
                doJavascript = doJavascriptReflect(fragment,myhandler,content);

       } else {
           doJavascript = doJavascriptReflect(fragment,myhandler,content);
       }
       return doJavascript;
    }

    public static boolean doJavascriptReflect(final BaseActivity fragment, Handler myhandler, String content) {

        initClassName();
        boolean isgoto = false;
        // Only a class whose isContain answers true is asked to run the action, and its result is
        // returned at once; the result stays false when no class claims the action.
        for (int i = 0;i < javascriptClassName.size();i++){
            String classpath = javascriptClassName.get(i);
            Class<?> myClass;
            try {
                myClass = Class.forName(classpath);
                Object obj = myClass.newInstance();
                Method method = myClass.getMethod("isContain", String.class);
                boolean res = (boolean)  method.invoke(obj, content);
                if (res){
                    String methodname = "doJavascript";
                    method = myClass.getMethod(methodname, BaseActivity.class,Handler.class,String.class);
                    return (boolean)  method.invoke(obj, fragment,myhandler,content);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return isgoto;
    }
}
