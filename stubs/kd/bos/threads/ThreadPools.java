package kd.bos.threads;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the platform: runs a named task in the caller's thread, unless one of that name is running. */
public class ThreadPools {

    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

    public static void executeOnce(String name, Runnable task) {
        if (RUNNING.add(name)) {
            try {
                task.run();
            } finally {
                RUNNING.remove(name);
            }
        }
    }
}
