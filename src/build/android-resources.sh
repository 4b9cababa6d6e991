#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into target/aar/ into something
# javac/kotlinc/Robolectric can use, and compiles all Android resources with aapt:
#   1. explodes every AAR into target/aar/<name>/
#   2. unzips each AAR's classes.jar (and libs/*.jar) into target/classes, so that
#      they are on the compile and test class path
#   3. runs aapt over src/main/res + every AAR's res/ (app first = wins on clashes),
#      writing R.java for the app's R package and for every AAR package that has
#      resources (--extra-packages) into target/generated-sources/aapt, and a
#      resources apk (target/resources.ap_) that Robolectric loads through
#      com/android/tools/test_config.properties.
# Usage: android-resources.sh <basedir> <build dir> <R package> [more R packages, colon-separated]
set -euo pipefail
BASEDIR=$1
TARGET=$2
RPKG=$3
MORE_PKGS=${4:-}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
AAR_DIR=$TARGET/aar
CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/resources.ap_
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$CLASSES" "$GEN" "$TARGET/aar-classes"
res_args=(-S "$BASEDIR/src/main/res")
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
pkgs=()
shopt -s nullglob
for aar in "$AAR_DIR"/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then
      unzip -q -o "$j" -d "$CLASSES"
      unzip -q -o "$j" -d "$TARGET/aar-classes"   # for kotlinc 1.x, see the pom
    fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then
    asset_args+=(-A "$d/assets")
  fi
  # AAR classes refer to <their package>.R; an AAR with an empty R.txt needs none
  if [ -s "$d/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && [ "$pkg" != "$RPKG" ] && pkgs+=("$pkg")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"
# R is wanted in the manifest package too when the code's R package differs from it
manifest_pkg=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
[ -n "$manifest_pkg" ] && [ "$manifest_pkg" != "$RPKG" ] && pkgs+=("$manifest_pkg")
[ -n "$MORE_PKGS" ] && pkgs+=(${MORE_PKGS//:/ })
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"
mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" \
  --custom-package "$RPKG" \
  ${extra:+--extra-packages "$extra"} \
  -F "$APK"
