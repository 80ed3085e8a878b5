#!/usr/bin/env bash
# Starts or stops the project's Parse backend: parse-server (npm) on PostgreSQL (Debian),
# listening on 127.0.0.1:1337/parse. Usage: bash server/parse.sh start|stop
set -euo pipefail
cd "$(dirname "$0")"
PIDFILE=.parse-server.pid

start() {
  if ! command -v pg_ctlcluster >/dev/null || ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
  fi
  [ -d node_modules/parse-server ] || npm ci --no-audit --no-fund >/dev/null
  local ver
  ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
  if pg_lsclusters -h | awk '{print $1"/"$2}' | grep -qx "$ver/main"; then
    pg_ctlcluster "$ver" main start 2>/dev/null || true
  else
    pg_createcluster "$ver" main --start >/dev/null
  fi
  for _ in $(seq 30); do su postgres -c "psql -qtAc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
  su postgres -c "psql -qtAc \"select 1 from pg_roles where rolname='gok'\"" | grep -q 1 ||
    su postgres -c "psql -qc \"create role gok login password 'gok'\""
  su postgres -c "psql -qtAc \"select 1 from pg_database where datname='gok'\"" | grep -q 1 ||
    su postgres -c "createdb -O gok gok"
  if ! curl -sf http://127.0.0.1:1337/parse/health >/dev/null 2>&1; then
    nohup node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
    echo $! > "$PIDFILE"
  fi
  for _ in $(seq 60); do
    curl -sf http://127.0.0.1:1337/parse/health >/dev/null 2>&1 && { echo "parse-server up on 127.0.0.1:1337"; return 0; }
    sleep 1
  done
  cat parse-server.log >&2
  echo "parse-server did not answer" >&2
  return 1
}

stop() {
  [ -f "$PIDFILE" ] && kill "$(cat "$PIDFILE")" 2>/dev/null || true
  rm -f "$PIDFILE"
  local ver
  ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
  pg_ctlcluster "$ver" main stop 2>/dev/null || true
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
