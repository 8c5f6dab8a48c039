#!/bin/sh
# Build step (run by the pom): put each AAR's classes in target/classes, then make R and the
# resource APK with aapt from the app's resources and the AARs' resources.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -e
target=$1
framework=$2
base=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r"
libs=""
packages=""
for a in "$target"/aar/*.aar; do
    [ -e "$a" ] || continue
    dir="${a%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$a")
    (cd "$target/classes" && jar xf "$dir/classes.jar")
    if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
        libs="$libs -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$package"
    fi
done
extra=""
[ -n "$packages" ] && extra="--extra-packages ${packages#:}"
aapt package -f -m --auto-add-overlay $extra -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $libs \
    -I "$framework" -F "$target/resources.ap_"
