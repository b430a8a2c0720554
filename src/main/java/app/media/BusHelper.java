/*
 * Keeps one lazily created Otto event bus and wraps register, unregister and post around it with
 * null and error handling.
 */
package app.media;

import app.util.AppLog;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusHelper {

    public static Bus bus;

    public static Bus getBus(){
        if(bus != null){
            return bus;
        }else{
            // ThreadEnforcer.ANY lets register, unregister and post run on any thread, not only
            // the main thread.
            bus = new Bus(ThreadEnforcer.ANY);
            return bus;
        }
    }

    public static boolean register(Object target){
        // A null target is refused with false instead of being passed to the bus.
        if(target == null){
            return false;
        }else{
            getBus().register(target);
            return true;
        }

    }

    public static boolean unregister(Object target){
        if(target == null){
            return false;
        }else {
            try {
                getBus().unregister(target);
                return true;
            }catch (IllegalArgumentException iae){
                AppLog.log(" error while unregistering from BUS: "+iae.getMessage());
                return false;
            }
        }
    }

    public static void post(Object event){
        getBus().post(event);
    }
}
