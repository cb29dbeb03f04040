#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res/ for aapt), then compiles every
# resource with Debian's aapt into R classes and the resource package that Robolectric loads.
set -euo pipefail
target=target
mkdir -p "$target/classes" "$target/exploded" "$target/generated-sources/r" src/main/assets
res=(-S src/main/res)
packages=br.com.belvizo.balboa
for aar in "$target"/aar/*.aar; do
    dir="$target/exploded/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -f "$dir/R.txt" ]; then
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/palavracantada.ap_"
