#!/usr/bin/env bash
# Starts the Wallpaper Abyss API stand-in on 127.0.0.1, on port $1 or a free one, and prints its
# base URL. It uses the build's self-signed certificate (target/test-tls), so the run that talks
# to it trusts that certificate through javax.net.ssl.trustStore.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeArtifactIds=gson \
  -Dmdep.outputFile=target/stand-in-classpath.txt >&2
exec java -cp "target/test-classes:$(cat target/stand-in-classpath.txt)" wallpaperapi.WallpaperApiServer "${1:-0}"
