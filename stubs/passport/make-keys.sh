#!/usr/bin/env bash
# Regenerates the passport stand-in's key material with keytool: server.p12 (a self-signed key
# whose SAN names every host in ./hosts plus IP 127.0.0.1) and truststore.p12 (its certificate
# only, for -Djavax.net.ssl.trustStore). Both use the password "changeit".
set -euo pipefail
cd "$(dirname "${BASH_SOURCE[0]}")"
san="ip:127.0.0.1"
while read -r ip name _; do
  [[ -z "${ip:-}" || "$ip" == \#* ]] || san="$san,dns:$name"
done < hosts
rm -f server.p12 truststore.p12
keytool -genkeypair -alias passport -keyalg RSA -keysize 2048 -validity 36500 \
  -dname "CN=passport-sdk.example, O=Passport stand-in" -ext "SAN=$san" \
  -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias passport -keystore server.p12 -storepass changeit -rfc -file server.crt.tmp
keytool -importcert -noprompt -alias passport -file server.crt.tmp \
  -keystore truststore.p12 -storetype PKCS12 -storepass changeit
rm -f server.crt.tmp
