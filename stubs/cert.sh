#!/usr/bin/env bash
# Makes, unless they exist, the certificate of the stand-in servers (stubs/server) for every host name
# that stubs/hosts points at 127.0.0.1: <dir>/stubs.p12 (key and certificate, the servers' key store)
# and <dir>/stubs-trust.p12 (the certificate alone, the clients' trust store). Password: changeit.
set -euo pipefail
dir=$1
[ -f "$dir/stubs.p12" ] && [ -f "$dir/stubs-trust.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/stubs.p12" "$dir/stubs-trust.p12"
names=$(sed 's/#.*//' "$(dirname "$0")/hosts" | awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }')
keytool -genkeypair -noprompt -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
    -ext "SAN=$names" -storetype PKCS12 -keystore "$dir/stubs.p12" -storepass changeit
keytool -exportcert -rfc -alias stubs -keystore "$dir/stubs.p12" -storepass changeit -file "$dir/stubs.crt"
keytool -importcert -noprompt -alias stubs -file "$dir/stubs.crt" \
    -storetype PKCS12 -keystore "$dir/stubs-trust.p12" -storepass changeit
