#!/usr/bin/env bash
# Starts the app as a user runs it: builds it and the stand-ins in stubs/, starts the stand-in
# server on a free local port, then the MicroEmulator window with the MIDlet. Every connection the
# app opens goes to that server through the JVM's http.proxyHost/http.proxyPort setting.
# Without a display: xvfb-run -a ./run.sh
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
cp=$(cat target/cp.txt)
jar() { echo "$cp" | tr ':' '\n' | grep "/$1"; }
: > target/server.log
java -cp target/test-classes stubserver.CallServer 0 > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until grep -q "listening on" target/server.log; do sleep 0.2; done
port=$(sed -n 's/.*listening on \([0-9]*\).*/\1/p' target/server.log)
tail -f target/server.log &
trap 'kill $server $! 2>/dev/null' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
	-cp "target/test-classes:$(jar microemulator-2.0.4.jar):$(jar microemu-jsr-120-2.0.3.jar):target/classes" \
	org.microemu.app.Main --resizableDevice 240 320 --propertiesjad aicall.jad aicall.MIDletAicall "$@"
