#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the unpacked AARs' classes on the class
# path and makes R and the resource table with Debian's aapt.
#   $1 = the build directory (target). maven-dependency-plugin copied the AARs into $1/aars in
#   repository layout, so android.arch.core:runtime and android.arch.lifecycle:runtime (both
#   runtime-1.1.1) stay apart; each is unpacked into a folder beside its file.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/aar-test-classes" "$gen" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for file in $(find "$aars" -name '*.aar' | sort); do
    aar=${file%.aar}
    rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
    dest=$target/classes
    case $aar in "$aars"/androidx/*) dest=$target/aar-test-classes ;; esac
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest"
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$gen" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    ${extra:+--extra-packages "$extra"} \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dalvizo.asthmanagerdoc
PROPS
