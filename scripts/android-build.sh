#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to TARGET/aar (their classes go into TARGET/classes, since
# Maven puts no AAR on a class path), then makes R and TARGET/resources.ap_ with Debian's aapt
# from the app's manifest and resources together with the AARs' resources.
# Usage: android-build.sh TARGET FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
stamp=$target/android-build.stamp
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$target/aar" -newer "$stamp" -print -quit)" ]; then
    exit 0
fi
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    --custom-package com.miterix.bollyhits --extra-packages "$extra" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
touch "$stamp"
