#!/usr/bin/env bash
# Makes the self-signed certificate of the server replacement (for every host name the app reaches
# over TLS) once per machine, in $TOUXIANGBA_KEYS (default ~/.cache/touxiangba-keys), so that every
# checkout on the machine trusts the server whichever checkout started it; then copies it into the
# build directory with a trust store: the JDK's cacerts with that certificate.
# Usage: keys.sh <target dir> <java home>
set -euo pipefail
target=$1; java_home=$2
keys=${TOUXIANGBA_KEYS:-$HOME/.cache/touxiangba-keys}
mkdir -p "$keys" "$target"
if [ ! -f "$keys/server.jks" ] || [ ! -f "$keys/server.cer" ]; then
  names=$(grep -v '^#' "$(dirname "$0")/hosts" | awk 'NF>1 {for (i=2; i<=NF; i++) print "dns:" $i}' | sort -u | paste -sd, -)
  rm -f "$keys/server.jks" "$keys/server.cer"
  keytool -genkeypair -keystore "$keys/server.jks" -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" -ext "san=$names,ip:127.0.0.1" >/dev/null 2>&1
  keytool -exportcert -keystore "$keys/server.jks" -storepass changeit -alias server -file "$keys/server.cer" >/dev/null 2>&1
fi
if [ -f "$target/truststore.jks" ] && cmp -s "$keys/server.jks" "$target/server.jks"; then
  exit 0
fi
cp "$keys/server.jks" "$keys/server.cer" "$target/"
rm -f "$target/truststore.jks"
cp "$java_home/lib/security/cacerts" "$target/truststore.jks"
chmod u+w "$target/truststore.jks"
keytool -importcert -noprompt -keystore "$target/truststore.jks" -storepass changeit -alias touxiangba-server \
  -file "$target/server.cer" >/dev/null 2>&1
