#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to the
# class output, their res/ to Debian's aapt, which makes R.java (app + each AAR package with
# resources) and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
# nothing to do while the resource apk is newer than every input
if [ -f "$t/resources.ap_" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$t/aars" \
        -newer "$t/resources.ap_" | head -n 1)" ]; then
    exit 0
fi
rm -rf "$t/aar" "$t/test-aar-classes" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$a" .aar)"
    unzip -qq -o "$a" -d "$d"
    # libs/r-classes.jar holds R ids of its own build; aapt makes them anew below
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && [ "$(basename "$j")" != r-classes.jar ] && unzip -qq -o "$j" -d "$t/classes"
    done
    if [ -s "$d/R.txt" ]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$t/test-aar-classes"
for a in "$t"/test-aars/*.aar; do
    unzip -qq -o -j "$a" classes.jar -d "$t/aar/test"
    unzip -qq -o "$t/aar/test/classes.jar" -d "$t/test-aar-classes"
done
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
