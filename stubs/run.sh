#!/usr/bin/env bash
# Brings up the stand-in server (stubs/server/StubServer.java) on 127.0.0.1:443 with a self-signed
# certificate, writes the hosts file and trust store that the app's JVM is given (pom.xml, surefire
# argLine), runs the given command, then stops the server. Usage: stubs/run.sh <command...>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
dir=$base/target/stubs
mkdir -p "$dir"
if [ ! -f "$dir/truststore.p12" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
        -ext "SAN=dns:api.example,dns:push.service.example,dns:banner.example,dns:translation.googleapis.com,ip:127.0.0.1" \
        -storetype PKCS12 -keystore "$dir/keystore.p12" -storepass stubpass -keypass stubpass >/dev/null 2>&1
    keytool -exportcert -alias stub -keystore "$dir/keystore.p12" -storepass stubpass -file "$dir/stub.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file "$dir/stub.cer" -storetype PKCS12 \
        -keystore "$dir/truststore.p12" -storepass stubpass >/dev/null 2>&1
fi
echo "127.0.0.1 api.example push.service.example banner.example translation.googleapis.com" > "$dir/hosts"
cp "$base/stubs/server/server.properties" "$dir/server.properties"

java -Djava.awt.headless=true "$base/stubs/server/StubServer.java" "$dir/keystore.p12" stubpass \
    "$dir/server.properties" 443 > "$dir/server.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 1 60); do
    (echo > /dev/tcp/127.0.0.1/443) 2>/dev/null && break
    kill -0 $server 2>/dev/null || { cat "$dir/server.log"; exit 1; }
    sleep 0.5
done
"$@"
