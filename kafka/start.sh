#!/usr/bin/env bash
# Starts a local Kafka broker on 127.0.0.1:9092 in the background (pid in kafka/target/kafka.pid).
# Stop it with: kill "$(cat kafka/target/kafka.pid)"
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=$(cat target/classpath.txt)
if [ ! -f target/kafka-logs/meta.properties ]; then
  java -cp "$CP" kafka.tools.StorageTool format -t "$(java -cp "$CP" kafka.tools.StorageTool random-uuid)" -c server.properties
fi
nohup java -cp "$CP" kafka.Kafka server.properties > target/kafka.log 2>&1 &
echo $! > target/kafka.pid
for _ in $(seq 60); do
  if (exec 3<>/dev/tcp/127.0.0.1/9092) 2>/dev/null; then echo "Kafka is up on 127.0.0.1:9092"; exit 0; fi
  sleep 1
done
echo "Kafka did not start, see kafka/target/kafka.log" >&2
exit 1
