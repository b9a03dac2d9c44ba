#!/usr/bin/env bash
# Stand-in bank backend (replacement for the real bank backend, used by the tests and the start
# command): fetches its jars with Maven, compiles it into a temporary folder and runs
# stubs.backend.StubBackend. Usage: stubs/backend/run.sh [apiPort [socketPort [seed.json]]]
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="${STUB_BACKEND_BUILD:-${TMPDIR:-/tmp}/stub-backend-build}"
mkdir -p "$out/classes"
cat > "$out/pom.xml" <<'POM'
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local.stub</groupId><artifactId>stub-backend-cp</artifactId><version>1</version>
<dependencies>
<dependency><groupId>com.google.code.gson</groupId><artifactId>gson</artifactId><version>2.8.9</version></dependency>
<dependency><groupId>com.corundumstudio.socketio</groupId><artifactId>netty-socketio</artifactId><version>1.7.19</version></dependency>
</dependencies></project>
POM
mvn -q -f "$out/pom.xml" dependency:build-classpath -Dmdep.outputFile="$out/cp.txt" >&2
cp="$(cat "$out/cp.txt")"
javac --release 17 -d "$out/classes" -cp "$cp" $(find "$here/src" -name '*.java')
exec java -Dstubs.backend.seed="${3:-$here/seed.json}" -cp "$out/classes:$cp" stubs.backend.StubBackend "${1:-8080}" "${2:-8081}"
