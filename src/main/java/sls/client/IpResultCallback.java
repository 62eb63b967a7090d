package sls.client;

import com.nornezo.log_service.iface.IPInterface;
import com.nornezo.log_service.model.Log;

/**
 * Sends a log once the client's outside IP is known.
 */
public class IpResultCallback implements IPInterface {
    private final SlsClient client;
    private final Log log;

    public IpResultCallback(SlsClient client, Log log) {
        this.client = client;
        this.log = log;
    }

    @Override
    public void onResult(String ip) {
        client.send(log, ip == null ? "" : ip);
    }
}
