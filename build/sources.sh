#!/bin/bash
# Usage: build/sources.sh <basedir> <outside-list> <build dir>
# Copies src/main/java and stubs/ into target/src, less the files named in the outside list
# (build/outside.txt: one path under src/main/java a line; '#' starts a comment).
set -euo pipefail
B="$1"; L="$2"; T="$3/src"
rm -rf "$T" "$3/test-classes"; mkdir -p "$T"
cp -a "$B/src/main/java/." "$T/"
[ -d "$B/stubs" ] && cp -a "$B/stubs/." "$T/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$L" | (cd "$T" && xargs -r rm -f --)
echo "sources: $(find "$T" -name '*.kt' | wc -l) Kotlin, $(find "$T" -name '*.java' | wc -l) Java files in the build"
