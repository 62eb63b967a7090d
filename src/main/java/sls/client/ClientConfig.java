package sls.client;

/**
 * How the log-service client sends: retries of a failed send, the local cache (kept in memory or
 * in a file) that holds logs until they are delivered, how often the cache is sent again, and an
 * optional HTTP proxy.
 */
public class ClientConfig {
    public int maxRetries = 0;
    public boolean cacheEnable = false;
    public boolean inMemoryDatabase = true;
    public String proxyHost;
    public int proxyPort;
    public long retryTimeInterval = 5 * 60 * 1000;
}
