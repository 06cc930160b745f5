#!/bin/bash
# Run by Maven (generate-sources): unpacks the support library AARs onto the class paths, builds
# the bundled database asset from its SQL, and runs aapt over the app's and the AARs' resources to
# make R.java and the resource apk that Robolectric reads.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar" "$target/assets" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/assets" "$target/generated-sources/r" "$target/classes" \
    "$target/test-classes/com/android/tools"

resources=()
packages=()
for scope in compile test; do
    out="$target/classes"
    [ "$scope" = test ] && out="$target/test-classes"
    for aar in "$target/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
        [ "$scope" = compile ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            resources+=(-S "$dir/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
done

python3 -c 'import sqlite3, sys; db = sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1], encoding="utf-8").read()); db.commit()' \
    src/main/db/smslibrary.sql "$target/assets/1.db"

aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A "$target/assets" \
    -I "$framework_res" -J "$target/generated-sources/r" -F "$target/resources.ap_"

echo "android_resource_apk=$PWD/$target/resources.ap_" \
    > "$target/test-classes/com/android/tools/test_config.properties"
