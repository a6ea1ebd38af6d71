#!/usr/bin/env bash
# Starts the app as a user would: the server replacement, then the launcher SplashActivity under
# Robolectric (AppStart), which prints the texts on screen and saves a PNG under target/.
# START_AGREE=true taps "agree" in the first-run privacy dialog and follows into the main tabs.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath
cp="target/test-classes:target/classes:$(cat target/test.classpath)"
jvm_args=(--add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/server/hosts
  -Djavax.net.ssl.trustStore=target/truststore.jks -Djavax.net.ssl.trustStorePassword=changeit
  -Dstart.agree="${START_AGREE:-false}")
java -cp "$cp" stubserver.StubServer target >/dev/null 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 1 100); do (exec 3<>/dev/tcp/127.0.0.1/8092) 2>/dev/null && break; sleep 0.2; done
java "${jvm_args[@]}" -cp "$cp" com.galtenex.touxiangba.AppStart
