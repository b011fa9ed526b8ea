#!/usr/bin/env bash
# Starts the wallpaper API stand-in, then launches MainActivity against it in Robolectric
# (src/test/java/.../StartApp.java) and prints what the home screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
url_file=target/stand-in-url.txt
mkdir -p target && rm -f "$url_file"
stubs/wallpaper-api/start.sh "${1:-0}" > "$url_file" &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
until [ -s "$url_file" ]; do
  kill -0 $server 2>/dev/null || { echo "the API stand-in did not start" >&2; exit 1; }
  sleep 1
done
mvn -q -B surefire:test -Dtest=StartApp -Dwallpaper.api.url="$(head -1 "$url_file")" \
  -Dsurefire.failIfNoSpecifiedTests=false
