#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks the
# AARs that target/aar-main (app) and target/aar-all (app + test) hold, puts their classes on the
# class paths, and runs Debian's aapt over the app's and the AARs' resources to make R for every
# package and the resource apk that Robolectric loads.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
target=target
# Nothing to do when no resource, manifest or AAR changed since the last run.
if [ -e "$target/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$target"/aar-all -newer "$target/resources.ap_" | head -n 1)" ]; then
    exit 0
fi
mkdir -p "$target/aars" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aar-all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aars/$name"
    classes="$target/test-aar-classes"
    [ -e "$target/aar-main/$name.aar" ] && classes="$target/classes"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qq -o "$jar" -d "$classes" -x "META-INF/*" 2>/dev/null || true
    done
    if [ "$classes" = "$target/classes" ]; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# The fab library's classes are version 51 without stack maps, which no JVM verifies; as version 50
# they load with the old verifier.
python3 - "$target/classes/com/software/shell" <<'EOF'
import os, sys
for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        path = os.path.join(root, name)
        with open(path, "r+b") as f:
            head = f.read(8)
            if name.endswith(".class") and head[6:8] == b"\x00\x33":
                f.seek(7)
                f.write(b"\x32")
EOF

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -I "$framework_res" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

# Robolectric finds the manifest and the resource apk through this class-path file.
mkdir -p "$target/test-aar-classes/com/android/tools"
cat > "$target/test-aar-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.lordavan.lordavan1
EOF
