#!/usr/bin/env bash
# Stand-in backend, part 1: makes what points the code's fixed *.example hosts at this machine.
# Writes into $1: a hosts file, server.jks (a certificate made here, naming every host) and trust.jks.
# The JVM that runs the app gets -Djdk.net.hosts.file / -Djavax.net.ssl.trustStore pointing at them.
set -e
dir=${1:-target/standin}
hosts="h5.portal.example log.portal.example oauth.union.com.example lianyun.union.com.example bbs.union.com.example oauth.gamesdk.com.example action.gdt.example"
mkdir -p "$dir"
{ echo "127.0.0.1 localhost $hosts"; } > "$dir/hosts"
[ -f "$dir/trust.jks" ] && exit 0
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=h5.portal.example \
    -ext "SAN=${san%,}" -keystore "$dir/server.jks" -storetype JKS -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias standin -keystore "$dir/server.jks" -storepass changeit -file "$dir/standin.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias standin -file "$dir/standin.cer" -keystore "$dir/trust.jks" -storetype JKS \
    -storepass changeit >/dev/null 2>&1
