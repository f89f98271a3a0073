#!/bin/sh
# Regenerates ks.jks (the stub server's self-signed key, SANs = every placeholder host in hosts), trust.jks (its certificate)
# and stub-ca.pem (the same certificate, for curl --cacert). Password changeit, valid 100 years. Run from this folder.
set -e
cd "$(dirname "$0")"
SAN=$(awk '$1=="127.0.0.1"{printf "%sdns:%s", (n++?",":""), $2}' hosts),ip:127.0.0.1
rm -f ks.jks trust.jks stub-ca.pem
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=www.portal.example, O=Course server stub" \
  -ext "SAN=$SAN" -keystore ks.jks -storetype JKS -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore ks.jks -storepass changeit -file stub-ca.pem
keytool -importcert -noprompt -alias stub -file stub-ca.pem -keystore trust.jks -storetype JKS -storepass changeit
