package app.media;

import app.util.AppLog;
import f.f.a.i_2;

public class BusHelper {

    public static f.f.a.b bus;

    /**
     * Creates the shared bus on first use and reuses it on later calls.
     */
    public static f.f.a.b getBus(){
        if(bus != null){
            return bus;
        }else{
            bus = new f.f.a.b(i_2.a);
            return bus;
        }
    }

    public static boolean register(Object target){
        // A null target is ignored and reported as false.
        if(target == null){
            return false;
        }else{
            getBus().b(target);
            return true;
        }

    }

    public static boolean unregister(Object target){
        if(target == null){
            return false;
        }else {
            try {
                getBus().c(target);
                return true;
            }catch (IllegalArgumentException iae){
                AppLog.log(" error while unregistering from BUS: "+iae.getMessage());
                return false;
            }
        }
    }

    public static void post(Object target){
        getBus().a(target);
    }
}
