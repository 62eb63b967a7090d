package start;

import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.DalsaRiaStoreApplication;

import stubs.StandIns;

/**
 * The store's Application as the start command runs it: the stand-ins are up and the store's HTTP
 * client takes the JVM's proxy setting (its noProxy setting off) before the store starts.
 */
public class StandInApplication extends DalsaRiaStoreApplication {
    @Override
    public void onCreate() {
        StandIns.startAll();
        OkHttpClientManager.noProxy = false;
        super.onCreate();
    }
}
