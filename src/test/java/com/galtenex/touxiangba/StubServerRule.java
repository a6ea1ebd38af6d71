package com.galtenex.touxiangba;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Waits for the server replacement (stubs/server, started by `mvn test` through exec-maven-plugin)
 * to accept connections. Call StubServerRule.await() in @BeforeClass.
 */
public final class StubServerRule {
    private StubServerRule() {
    }

    /** Returns once 127.0.0.1:8092 accepts connections; throws after 20 s. */
    public static void await() {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", 8092), 500);
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("server replacement not reachable on 127.0.0.1:8092; see target/stub-server.log", e);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(ie);
                }
            }
        }
    }
}
