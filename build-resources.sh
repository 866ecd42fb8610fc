#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: Maven puts no AAR on a class path, so each AAR that
# copy-dependencies left in target/aars is unpacked, its classes.jar into target/classes, and
# Debian's aapt makes the R classes of the app and of the AARs, and the resource apk that
# Robolectric reads (target/resources.ap_, with the assets).
set -euo pipefail
base=$1
mkdir -p classes generated-sources/r
res=()
pkgs=()
for aar in aars/*/*.aar; do
    dir=aars-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
