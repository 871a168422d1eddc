#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied the AARs to $BUILD_DIR/aars/main (compile/runtime scope) and $BUILD_DIR/aars/test.
#  1. unpacks each AAR; its classes.jar and libs/*.jar go into target/classes (main AARs)
#     or target/test-classes (test-only AARs, e.g. androidx.test:monitor from Robolectric)
#  2. rewrites three AAPT2-only idioms in AAR res/values so that Debian's aapt (v1) accepts them;
#     for the AARs in $SKIP_RES keeps only what does not clash with their androidx twins
#  3. runs aapt once: R.java for the app package and every AAR package (-J) + resource APK (-F)
#  4. writes com/android/tools/test_config.properties, which Robolectric reads from the class path
# Needs: bash, unzip, sed, perl, aapt + android-framework-res (apt-get install aapt android-framework-res)
set -euo pipefail
: "${BUILD_DIR:?}" "${MANIFEST:?}" "${RES_DIR:?}" "${FRAMEWORK_APK:?}"
SKIP_RES=" ${SKIP_RES:-} "   # AAR file-name prefixes (groupId.artifactId) whose res/ only fills gaps
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}   # more R packages (colon-separated), e.g. of the app's own modules

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_APK" ] || { echo "$FRAMEWORK_APK not found: apt-get install android-framework-res" >&2; exit 1; }

UNPACK=$BUILD_DIR/aars/unpacked GEN=$BUILD_DIR/generated-sources/r APK=$BUILD_DIR/resources.ap_
rm -rf "$UNPACK" "$GEN"
mkdir -p "$UNPACK" "$GEN" "$BUILD_DIR/classes" "$BUILD_DIR/test-classes/com/android/tools"

# 1. Unpack. Reverse name order, overwriting: for a class present in two AARs the
#    alphabetically first file wins, i.e. androidx.* over com.android.support.*.
unpack() { # $1 = folder of .aar files, $2 = where their classes go
  local aar dir jar
  for aar in $(ls -r "$1"/*.aar 2>/dev/null); do
    dir=$UNPACK/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$2"
      unzip -Z1 "$jar" | grep '\.class$' >> "$UNPACK/.all-classes" || true
    done
  done
  rm -rf "$2/META-INF/MANIFEST.MF" "$2/module-info.class" "$2/META-INF/versions"
}
unpack "$BUILD_DIR/aars/main" "$BUILD_DIR/classes"
unpack "$BUILD_DIR/aars/test" "$BUILD_DIR/test-classes"
dups=$(sort "$UNPACK/.all-classes" 2>/dev/null | uniq -d | wc -l)
[ "$dups" = 0 ] || echo "aapt: $dups classes are in more than one AAR; the androidx.* copy was kept"

# 2. + 3. Collect res dirs (app first: with aapt the first -S wins) and AAR package names.
res=(-S "$RES_DIR") pkgs=() fill=()
for aar in $(ls "$BUILD_DIR"/aars/main/*.aar 2>/dev/null); do
  name=$(basename "$aar" .aar) dir=$UNPACK/$(basename "$aar" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -s "$dir/R.txt" ] && pkgs+=("$pkg")   # an empty R.txt: its code uses no R
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  skip=no; for p in $SKIP_RES; do [[ $name == "$p"-[0-9]* ]] && skip=yes; done
  if [ $skip = yes ]; then
    # Not its attrs/styles (they clash with the androidx twin's), but its files and simple values
    # go last: they only add names the twin lacks, which its own classes still reference.
    echo "aapt: res/ of $name only fills gaps (no attr, declare-styleable, style)"
    cp -r "$dir/res" "$dir/res-fill"
    find "$dir/res-fill" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0777 -pi -e \
      's{<!--.*?-->}{}gs; s{<declare-styleable\b.*?</declare-styleable>}{}gs;
       s{<(style|attr)\b[^>]*/>}{}gs; s{<(style|attr)\b.*?</\1>}{}gs'
    fill+=(-S "$dir/res-fill")
    continue
  fi
  # <id name="x"/> -> <item type="id" name="x"/>; no format= on android: attrs (aapt v1 rejects both)
  find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  # a layout may name an id before any file declares it (aapt2 takes that, aapt v1 wants @+id)
  find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  res+=(-S "$dir/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" ${EXTRA_PACKAGES//:/ } | sort -u | paste -sd: -)
assets=(); [ -d "${ASSETS_DIR:-/nonexistent}" ] && assets=(-A "$ASSETS_DIR")
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${res[@]}" "${fill[@]}" "${assets[@]}" -I "$FRAMEWORK_APK" \
  -J "$GEN" -F "$APK" ${extra:+--extra-packages "$extra"}
# aapt writes every resource, with javadoc, into each of these R.java: drop the comments
# (about 4/5 of the text), which javac would otherwise spend seconds parsing
find "$GEN" -name R.java -print0 | xargs -0 perl -0777 -pi -e 's{/\*.*?\*/\n?}{}gs; s{\n\s*\n}{\n}g'

# 4. Robolectric (4.18.1 reads exactly these three keys; binary resources mode uses the APK)
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$BUILD_DIR/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_pkg
PROPS
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, $APK"
