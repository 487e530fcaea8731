#!/bin/bash
# Starts the stand-in backend (StubServer.java) on 127.0.0.1:80 and :443, making its key and trust stores in target/stub first if missing.
set -euo pipefail
root="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)"
cd "$root"
dir=target/stub
mkdir -p "$dir"

if [ -f "$dir/server.pid" ] && kill -0 "$(cat "$dir/server.pid")" 2>/dev/null; then
  "$root/stubs/server/stop.sh"
fi

if [ ! -f "$dir/server.p12" ]; then
  san=$(grep -v '^[[:space:]]*#' stubs/hosts | awk '$1 == "127.0.0.1" && $2 != "" && $2 != "localhost" { printf "%sdns:%s", sep, $2; sep = "," }')
  rm -f "$dir/trust.p12" "$dir/server.crt"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -storetype PKCS12 -keystore "$dir/server.p12" \
    -storepass changeit -keypass changeit -validity 3650 -dname CN=stand-in -ext "SAN=$san"
  keytool -exportcert -alias stub -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.crt"
  keytool -importcert -alias stub -file "$dir/server.crt" -keystore "$dir/trust.p12" -storetype PKCS12 \
    -storepass changeit -noprompt
fi

nohup java stubs/server/StubServer.java stubs/server/seed.txt "$dir/server.p12" changeit > "$dir/server.log" 2>&1 &
pid=$!
echo "$pid" > "$dir/server.pid"

for _ in $(seq 60); do
  if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    echo "stub server running, pid $pid, log $dir/server.log"
    exit 0
  fi
  if ! kill -0 "$pid" 2>/dev/null; then break; fi
  sleep 0.5
done
echo "stub server did not come up; log:" >&2
cat "$dir/server.log" >&2
kill "$pid" 2>/dev/null || true
rm -f "$dir/server.pid"
exit 1
