#!/usr/bin/env bash
# Starts the passport stand-in (stubs/passport/PassportServer.java) in the background unless
# something already listens on 127.0.0.1:443, then waits (up to 30 s) until port 443 accepts
# connections. Exit 0 once it listens. Log: target/passport.log (else /tmp/passport.log).
# Ports 443 and 80 need root.
set -u
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
root="$(cd "$here/../.." && pwd)"
listening() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }

if listening; then
  echo "passport stand-in: already listening on 127.0.0.1:443"
  exit 0
fi
[ -f "$here/server.p12" ] || bash "$here/make-keys.sh"
log="$root/target/passport.log"
mkdir -p "$root/target" 2>/dev/null && touch "$log" 2>/dev/null || log=/tmp/passport.log
java="${JAVA_HOME:+$JAVA_HOME/bin/}java"
cd "$root"
nohup "$java" "$here/PassportServer.java" </dev/null >>"$log" 2>&1 &
pid=$!
for _ in $(seq 1 60); do
  if listening; then
    echo "passport stand-in: listening on 127.0.0.1:443 (pid $pid, log $log)"
    exit 0
  fi
  if ! kill -0 "$pid" 2>/dev/null; then
    echo "passport stand-in: failed to start, see $log" >&2
    tail -n 20 "$log" >&2
    exit 1
  fi
  sleep 0.5
done
echo "passport stand-in: not listening after 30 s, see $log" >&2
exit 1
