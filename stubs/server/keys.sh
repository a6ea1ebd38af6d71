#!/usr/bin/env bash
# Makes, once per build directory, the self-signed certificate of the server replacement (for every
# host name the app reaches over TLS) and a trust store: the JDK's cacerts with that certificate.
# Usage: keys.sh <target dir> <java home>
set -euo pipefail
target=$1; java_home=$2
[ -f "$target/truststore.jks" ] && [ -f "$target/server.jks" ] && exit 0
mkdir -p "$target"
names=$(grep -v '^#' "$(dirname "$0")/hosts" | awk 'NF>1 {for (i=2; i<=NF; i++) print "dns:" $i}' | sort -u | paste -sd, -)
rm -f "$target/server.jks" "$target/truststore.jks"
keytool -genkeypair -keystore "$target/server.jks" -storepass changeit -keypass changeit -alias server \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" -ext "san=$names,ip:127.0.0.1" >/dev/null 2>&1
keytool -exportcert -keystore "$target/server.jks" -storepass changeit -alias server -file "$target/server.cer" >/dev/null 2>&1
cp "$java_home/lib/security/cacerts" "$target/truststore.jks"
chmod u+w "$target/truststore.jks"
keytool -importcert -noprompt -keystore "$target/truststore.jks" -storepass changeit -alias touxiangba-server \
  -file "$target/server.cer" >/dev/null 2>&1
