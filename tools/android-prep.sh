#!/bin/sh
# Android side of the Maven build (run by exec-maven-plugin in generate-sources).
#  1. unpack every AAR that maven-dependency-plugin copied to target/aar (main) and
#     target/test-aar (test) into target/aars/<name>/ and target/test-aars/<name>/
#  2. unzip each classes.jar (+ libs/*.jar) into target/classes or target/test-classes,
#     which are on Maven's compile / test class paths
#  3. run Debian's aapt (v1) over src/main/res plus every AAR's res/ -> R.java + resources.ap_
# usage: android-prep.sh <aapt> <framework-res.apk> <target dir> <extra app-side R packages, colon separated>
set -eu
AAPT=$1; FRAMEWORK=$2; OUT=$3; APP_EXTRA=$4

unpack() { # <dir of .aar files> <unpack root> <classes dir>
  [ -d "$1" ] || return 0
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dest=$2/$name
    if [ ! -d "$dest" ] || [ "$aar" -nt "$dest" ]; then
      rm -rf "$dest"
      unzip -q -o "$aar" -d "$dest"
      touch "$dest"
    fi
    for j in "$dest"/classes.jar "$dest"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
}
unpack "$OUT/aar" "$OUT/aars" "$OUT/classes"
unpack "$OUT/test-aar" "$OUT/test-aars" "$OUT/test-classes"

RES_ARGS=""
PKGS="$APP_EXTRA"
for d in "$OUT"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS="$RES_ARGS -S $d/res"
  fi
  # the library's R package = package attribute of its AndroidManifest.xml
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
done
GEN=$OUT/generated-sources/r
TMP=$OUT/aapt-r.tmp
rm -rf "$TMP"
mkdir -p "$TMP" "$GEN"
# shellcheck disable=SC2086
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res $RES_ARGS \
  -A src/main/assets \
  -I "$FRAMEWORK" \
  --extra-packages "$PKGS" \
  -J "$TMP" \
  -F "$OUT/resources.ap_"
# copy only changed R.java files, so an unchanged resource set does not force javac to recompile
(cd "$TMP" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$TMP/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$TMP/$f" "$GEN/$f"; fi
done
(cd "$GEN" && find . -name '*.java') | while read -r f; do
  [ -e "$TMP/$f" ] || rm -f "$GEN/$f"
done
rm -rf "$TMP"
