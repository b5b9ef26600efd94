#!/usr/bin/env bash
# One command from a clean checkout: installs Debian's aapt and framework-res when missing, then builds and
# runs every test (not -q: Surefire's "Tests run:" summary must be printed).
set -euo pipefail
cd "$(dirname "$0")/.."
tools/setup.sh
exec mvn -B test "$@"
