#!/usr/bin/env bash
# Builds the stand-in host and the mod, then starts the stand-in server console in run/ (config/ and world/ live
# there). Console lines come from standard input; extra arguments go to the JVM, e.g.
#   bash start.sh -Dfenbeza.selftest=true
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -f stubs install
mvn -q package -DskipTests dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
mkdir -p run
cd run
exec java -javaagent:../stubs/target/minecraft-standin-1.0.jar "$@" \
    -cp "../target/classes:$(cat ../target/classpath.txt)" net.minecraft.server.Main
