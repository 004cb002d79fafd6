#!/usr/bin/env bash
# Starts the stand-in program (stubs/, port 8099) and the service (port 8080).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -f stubs/pom.xml package -DskipTests
java -jar stubs/target/stubs.jar --stubs.data-dir=stubs/data > stubs/target/stubs.log 2>&1 &
STUBS_PID=$!
trap 'kill $STUBS_PID 2>/dev/null || true' EXIT
mvn -B spring-boot:run
