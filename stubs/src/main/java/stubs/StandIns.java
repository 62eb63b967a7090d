/*
 * Starts every stand-in server of stubs/ on loopback, with the stand-in network that points the
 * program's server addresses at them (see README.md).
 */
package stubs;

import stubs.net.HostRouter;

public final class StandIns {
    private StandIns() {
    }

    public static synchronized void startAll() {
        HostRouter.use();
        stubs.comments.CommentServer.start();
        stubs.store.StoreServer.start();
        stubs.ads.AdServer.start();
        stubs.ads.LogSink.start();
        stubs.download.FileServer.start();
        stubs.speed.SpeedFileServer.start();
        stubs.pics.PicServer.start();
    }
}
