#!/usr/bin/env bash
# Runs the tests: starts the stand-in program (stubs/), runs `mvn -B verify` against it and
# PostgreSQL, then stops it.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -f stubs/pom.xml package -DskipTests
java -jar stubs/target/stubs.jar --stubs.data-dir=stubs/data > stubs/target/stubs.log 2>&1 &
STUBS_PID=$!
trap 'kill $STUBS_PID 2>/dev/null || true' EXIT
for _ in $(seq 1 60); do
    curl -s -o /dev/null http://localhost:8099/ && break
    sleep 1
done
mvn -B verify
