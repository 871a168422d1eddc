#!/usr/bin/env bash
# Compiles the whole of src/main/java and stubs/ (kotlinc, then javac) against the build's class
# path, ignoring build/compile-subset.txt, and lists every error with its file.
#   build/list-errors.sh [dir]        dir defaults to target/all (mvn's own target/ is not touched)
# Writes dir/kotlin-errors.txt, dir/java-errors.txt and dir/errors-by-file.txt (count, file).
# javac sees Kotlin classes only once every .kt compiles; until then its "cannot find symbol" for
# a Kotlin class says nothing about the Java file.
set -uo pipefail
cd "$(dirname "$0")/.."
B=$(realpath -m "${1:-target/all}")
mkdir -p "$B"
# at most four listings at once on this machine (each takes about 3 GB for a minute)
while :; do
  for s in 1 2 3 4; do exec {lock}>"/tmp/list-errors.$s.lock"; flock -n $lock && break 2; exec {lock}>&-; done
  sleep 5
done
mvn -B -q -Dbuild.dir="$B" generate-sources dependency:build-classpath -Dmdep.includeScope=compile \
  -Dmdep.outputFile="$B/cp.txt" > "$B/mvn.log" 2>&1 || { cat "$B/mvn.log"; exit 1; }
mvn -B -q -f build/kotlinc.pom.xml dependency:build-classpath -Dmdep.outputFile="$B/kotlinc-cp.txt" \
  > /dev/null 2>&1 || { echo "cannot resolve the Kotlin compiler" >&2; exit 1; }
CP="$B/classes:$(cat "$B/cp.txt")"

# every source file, the first commit's R classes left out (aapt makes them)
{ find src/main/java stubs -name '*.java' -o -name '*.kt'; find "$B/generated-sources/r" -name '*.java'; } \
  | grep -vE '/R(\$[^/]*|\.[0-9]+)?\.java$|^src/main/java/.*/R\.java$' > "$B/sources.txt"
find "$B/generated-sources/r" -name '*.java' >> "$B/sources.txt"
sort -u -o "$B/sources.txt" "$B/sources.txt"

rm -rf "$B/kotlin-classes" "$B/java-classes"; mkdir -p "$B/kotlin-classes" "$B/java-classes"
# kotlinc can crash on a broken file ("While analysing <file>"): that file is listed with one error
# and left out, and kotlinc runs again on the rest
cp "$B/sources.txt" "$B/kotlin-sources.txt"; : > "$B/kotlin-crashes.txt"
for try in $(seq 1 30); do
  while read -r f; do [ -f "$f" ] && echo "$f"; done < "$B/kotlin-sources.txt" > "$B/k.tmp"; mv "$B/k.tmp" "$B/kotlin-sources.txt"
  java -Xmx6g -cp "$(cat "$B/kotlinc-cp.txt")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 17 -nowarn -Xnullability-annotations=@android.annotation:warn \
    -cp "$CP" -d "$B/kotlin-classes" @"$B/kotlin-sources.txt" > "$B/kotlin-errors.txt" 2>&1
  rc=$?
  crashed=$(grep -oE 'While analysing [^:]+\.kt' "$B/kotlin-errors.txt" | head -1 | sed 's/While analysing //')
  [ -n "$crashed" ] || break
  echo "${crashed#$PWD/}:1:1: error: kotlinc crashed while analysing this file" >> "$B/kotlin-crashes.txt"
  grep -vxF "${crashed#$PWD/}" "$B/kotlin-sources.txt" > "$B/k.tmp"; mv "$B/k.tmp" "$B/kotlin-sources.txt"
done
cat "$B/kotlin-crashes.txt" >> "$B/kotlin-errors.txt"
echo "kotlinc: exit $rc, $(grep -cE '^[^ :]+\.kt:[0-9]+:[0-9]+: error' "$B/kotlin-errors.txt") errors"
# kotlinc writes no class while any .kt fails: compile again without the failing .kt files (all
# the Java stays visible), until the rest compiles, so that javac sees those Kotlin classes
cp "$B/kotlin-sources.txt" "$B/kotlin-ok.txt"; cp "$B/kotlin-errors.txt" "$B/k.log"
for try in $(seq 1 10); do
  bad=$( { grep -oE '^[^ :]+\.kt:[0-9]+:[0-9]+: error' "$B/k.log" | sed -E 's#:[0-9]+:[0-9]+: error$##'
           grep -oE 'While analysing [^:]+\.kt' "$B/k.log" | sed "s#While analysing $PWD/##"; } | sort -u)
  [ -n "$bad" ] || break
  printf '%s\n' "$bad" | grep -vxF -f - "$B/kotlin-ok.txt" > "$B/k.tmp"; mv "$B/k.tmp" "$B/kotlin-ok.txt"
  rm -rf "$B/kotlin-classes"; mkdir -p "$B/kotlin-classes"
  java -Xmx6g -cp "$(cat "$B/kotlinc-cp.txt")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 17 -nowarn -Xnullability-annotations=@android.annotation:warn \
    -cp "$CP" -d "$B/kotlin-classes" @"$B/kotlin-ok.txt" > "$B/k.log" 2>&1
done
echo "kotlinc: $(grep -c '\.kt$' "$B/kotlin-ok.txt") of $(grep -c '\.kt$' "$B/sources.txt") .kt files compiled for javac"

# (files deleted meanwhile are left out: others may be editing the tree)
grep '\.java$' "$B/sources.txt" | while read -r f; do [ -f "$f" ] && echo "$f"; done > "$B/java-sources.txt"
javac -J-Xmx8g -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW \
  -cp "$B/kotlin-classes:$CP" -d "$B/java-classes" @"$B/java-sources.txt" > "$B/java-errors.txt" 2>&1
echo "javac: exit $?, $(grep -c ': error: ' "$B/java-errors.txt") errors"

{ grep -oE '^[^ :]+\.kt:[0-9]+:[0-9]+: error' "$B/kotlin-errors.txt" | sed 's#:[0-9]*:[0-9]*: error$##'
  grep -oE '^[^ :]+\.java:[0-9]+: error' "$B/java-errors.txt" | sed 's#:[0-9]*: error$##'; } \
  | sed "s#^$PWD/##" | sort | uniq -c | sort -rn > "$B/errors-by-file.txt"
echo "files with errors: $(wc -l < "$B/errors-by-file.txt") (list: $B/errors-by-file.txt)"
