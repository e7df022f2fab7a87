#!/usr/bin/env bash
# Web stand-in: makes a self-signed certificate for the stand-in host names, the server keystore, the
# client truststore and the hosts file that -Djdk.net.hosts.file reads, in the folder given (default: here).
set -euo pipefail
mkdir -p "${1:-.}"
cd "${1:-.}"
NAMES="www.037hdd.com www.037hd.com www.movie2free.com www.leoplayer1.com movies-db.example movie-catalog.example"
SAN=$(for n in $NAMES; do printf 'dns:%s,' "$n"; done)ip:127.0.0.1
rm -f server.p12 truststore.jks standin.pem
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=stand-in" -ext "SAN=$SAN" \
  -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -rfc -alias standin -keystore server.p12 -storepass changeit -file standin.pem 2>/dev/null
keytool -importcert -noprompt -alias standin -file standin.pem \
  -keystore truststore.jks -storetype JKS -storepass changeit 2>/dev/null
# The hosts file is exclusive: names not in it do not resolve, so localhost and this machine's name go in too.
{ echo "127.0.0.1 localhost $(hostname)"; for n in $NAMES; do echo "127.0.0.1 $n"; done; } > hosts
