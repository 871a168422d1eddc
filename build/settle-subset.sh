#!/usr/bin/env bash
# Finds a set of files that compile together: starts from the files in $1 (paths relative to
# src/main/java, one a line; default: every file), compiles them (kotlinc, then javac), drops each
# file that has an error, and repeats until the rest compiles. Prints the set, sorted.
# Needs a class path made by build/list-errors.sh in $2 (default target/all).
set -uo pipefail
cd "$(dirname "$0")/.."
B=$(realpath -m "${2:-target/all}"); W=$B/settle; rm -rf "$W"; mkdir -p "$W"
CP="$B/classes:$(cat "$B/cp.txt")"
if [ -n "${1:-}" ]; then cp "$1" "$W/set"; else (cd src/main/java && find . -name '*.java' -o -name '*.kt' | sed 's#^\./##') > "$W/set"; fi
grep -vE '(^|/)R(\$[^/]*|\.[0-9]+)?\.java$' "$W/set" | sort -u > "$W/s"; mv "$W/s" "$W/set"
R=$(find "$B/generated-sources/r" -name '*.java'); STUBS=$(find stubs -name '*.java' -o -name '*.kt')
while :; do
  { sed 's#^#src/main/java/#' "$W/set"; printf '%s\n' $R $STUBS; } > "$W/src"
  rm -rf "$W/k" "$W/j"; mkdir -p "$W/k" "$W/j"
  java -Xmx6g -cp "$(cat "$B/kotlinc-cp.txt")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 17 -nowarn -Xnullability-annotations=@android.annotation:warn \
    -cp "$CP" -d "$W/k" @"$W/src" > "$W/klog" 2>&1
  bad=$( { grep -oE '^src/main/java/[^ :]+\.kt:[0-9]+:[0-9]+: error' "$W/klog"; grep -oE 'While analysing [^:]+\.kt' "$W/klog" | sed "s#While analysing $PWD/##"; } | sed -E 's#^src/main/java/##; s#:[0-9]+:[0-9]+: error$##' | sort -u)
  if [ -z "$bad" ] && grep -qE '^(error|exception):' "$W/klog"; then cat "$W/klog" >&2; exit 1; fi
  if [ -z "$bad" ]; then
    grep '\.java$' "$W/src" > "$W/jsrc"
    javac -J-Xmx8g -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW \
      -cp "$W/k:$CP" -d "$W/j" @"$W/jsrc" > "$W/jlog" 2>&1
    bad=$(grep -oE '^src/main/java/[^ :]+\.java:[0-9]+: error' "$W/jlog" | sed -E 's#^src/main/java/##; s#:[0-9]+: error$##' | sort -u)
    if [ -z "$bad" ] && grep -q ': error: ' "$W/jlog"; then cat "$W/jlog" >&2; exit 1; fi
  fi
  [ -n "$bad" ] || break
  echo "settle: dropping $(printf '%s\n' "$bad" | wc -l) of $(wc -l < "$W/set") files" >&2
  printf '%s\n' "$bad" | grep -vxF -f - "$W/set" > "$W/s"; mv "$W/s" "$W/set"
done
cat "$W/set"
