/*
 * Lazily created singleton, built on the first getInstance call through the holder class, that
 * passes a command string to the given Runtime's exec.
 */
package base.utils;

import java.io.IOException;

public class CommandRunner {
    private CommandRunner() {
    }

    static class InstanceHolder {
        private static final CommandRunner INSTANCE = new CommandRunner();
    }

    public static CommandRunner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Process exec(Runtime runtime, String command) throws IOException {
        return runtime.exec(command);
    }
}
