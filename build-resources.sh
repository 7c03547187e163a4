#!/usr/bin/env bash
# Called by Maven (pom.xml, generate-sources): unpacks each AAR that copy-dependencies put in
# AAR_DIR, puts its classes.jar on the class paths by unpacking it into CLASSES, and links the
# app's resources, every AAR's res/ and the assets with aapt, which writes R for the app and for
# each library into GEN and the linked resources into RES_APK.
# Usage: build-resources.sh AAR_DIR CLASSES GEN RES_APK FRAMEWORK_RES
set -eu
aars=$1 classes=$2 gen=$3 apk=$4 framework=$5
res=(-S src/main/res)
pkgs=()
mkdir -p "$classes" "$gen"
for a in "$aars"/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$classes"; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$gen" -F "$apk" --extra-packages "$extra"
