#!/usr/bin/env bash
# Android build step for plain Maven (run by exec-maven-plugin at generate-sources):
#  1. unzips every AAR that dependency:build-classpath listed, putting its
#     classes.jar + libs/*.jar into target/classes (test-scope AARs: target/test-classes);
#  2. runs aapt on the app's res/ plus every AAR's res/ -> R.java for the app and
#     each library package, and target/android/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric.
# Usage: android-prepare.sh BUILD_DIR LOCAL_REPO ANDROID_SRC_DIR
#   (ANDROID_SRC_DIR holds AndroidManifest.xml, res/ and optionally assets/)
set -euo pipefail
BUILD=$1 REPO=$2 SRC=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$SRC/AndroidManifest.xml
OUT=$BUILD/android                    # exploded AARs, resources.ap_
GEN=$BUILD/generated-sources/r        # R.java files (added by build-helper)

if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK_RES" ] || ! command -v unzip >/dev/null; then
  echo "android-prepare: needs aapt, $FRAMEWORK_RES and unzip:" >&2
  echo "  apt-get update && apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi

rm -rf "$OUT" "$GEN"
mkdir -p "$OUT/aar" "$GEN" "$BUILD/classes" "$BUILD/test-classes/com/android/tools"

# explode LISTFILE CLASSES_DIR
explode() {
  local list=$1 classes=$2 aar name dest jar
  [ -s "$list" ] || return 0
  # the list has no final newline: "|| [ -n ]" keeps its last entry
  tr ':' '\n' < "$list" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    name=${aar#"$REPO"/}; name=${name//\//_}     # unique: groupId path + artifactId
    dest=$OUT/aar/${name%.aar}
    mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
    for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    echo "$dest" >> "$OUT/${list##*/}.dirs"
  done
}
explode "$BUILD/aars-main.txt" "$BUILD/classes"
explode "$BUILD/aars-test.txt" "$BUILD/test-classes"

# App res first (first -S wins), each library's res as an overlay; an R class
# for every library package that has resources (non-empty or missing R.txt).
args=(-S "$SRC/res")
pkgs=()
if [ -f "$OUT/aars-main.txt.dirs" ]; then
  while read -r d; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ] || [ ! -e "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done < "$OUT/aars-main.txt.dirs"
fi
ASSETS=$SRC/assets
if [ -d "$ASSETS" ]; then args+=(-A "$ASSETS"); else ASSETS=$OUT/assets; mkdir -p "$ASSETS"; fi
extra=$(printf '%s\n' "${pkgs[@]}" | sed '/^$/d' | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" -F "$OUT/resources.ap_"

# What AGP's unitTests.includeAndroidResources would write; Robolectric finds it
# on the test class path.
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$ASSETS
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
