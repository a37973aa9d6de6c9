#!/usr/bin/env bash
# Starts Debian's prosody (apt-get install prosody) with prosody.cfg.lua on 127.0.0.1:5222 and
# :15222, on fresh data with the users user1 and test, and waits until it answers.
set -euo pipefail
cd "$(dirname "$0")"
./stop.sh
for port in 5222 15222; do
	if (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then
		echo "port $port is taken (Debian's own prosody service? service prosody stop)" >&2
		exit 1
	fi
done
rm -rf data && mkdir -p data/certs
for user in user1 test; do
	prosodyctl --config prosody.cfg.lua register $user 127.0.0.1 PASSWORD
done
nohup prosody -F --config prosody.cfg.lua >data/prosody.log 2>&1 &
echo $! >data/prosody.pid
for i in $(seq 50); do
	if (exec 3<>/dev/tcp/127.0.0.1/15222) 2>/dev/null; then exit 0; fi
	sleep 0.2
done
cat data/prosody.log >&2
exit 1
