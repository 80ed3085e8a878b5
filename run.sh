#!/usr/bin/env bash
# bash run.sh test: builds the project and passes its tests; bash run.sh start: starts the game
# under Robolectric and prints its log. Either installs what is missing (Debian's aapt and
# android-framework-res; PostgreSQL and parse-server through server/parse.sh) and runs the
# Parse server on this machine while it works.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
bash server/parse.sh start
trap 'bash server/parse.sh stop' EXIT
case "${1:-test}" in
  test) mvn -B test ;;
  start) mvn -B -q test -Dtest=GameStart ;;
  *) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
