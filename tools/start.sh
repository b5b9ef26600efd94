#!/usr/bin/env bash
# Starts the app: the replacement backend (stubs/server) and the launcher activity under Robolectric, through
# example/AppStart.java, which prints the texts of each screen it reaches.
set -euo pipefail
cd "$(dirname "$0")/.."
tools/setup.sh
exec mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
