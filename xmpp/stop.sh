#!/usr/bin/env bash
# Stops the prosody that start.sh started.
cd "$(dirname "$0")"
[ -f data/prosody.pid ] || exit 0
pid=$(cat data/prosody.pid)
rm data/prosody.pid
kill "$pid" 2>/dev/null || exit 0
while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done
