#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into the class path, res/ into the link),
# compiles the resources with aapt2, links them with the app's manifest into target/resources.ap_ and
# writes R for and.p2l, the extra packages the code imports, and each AAR that has resources.
# Argument: the build directory (target).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-unpacked
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools"
packages="and.p2l.lib:com.albevex.core:com.albevex.base:com.albevex.core.kotlin:com.calldorado.android:com.albevex.billing.helper"
links=()

unpack() { # aar, classes dir
  local aar=$1 classes=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
    fi
    touch "$dir/.done"
  fi
  if [ -f "$dir/res.zip" ]; then links+=(-R "$dir/res.zip"); fi
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
}

for aar in "$target"/aars/main/*.aar; do [ -e "$aar" ] && unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do [ -e "$aar" ] && unpack "$aar" "$target/test-classes"; done

rm -rf "$target/app-res.zip" "$target/r-raw"
mkdir -p "$target/r-raw"
aapt2 compile --dir "$root/src/main/res" -o "$target/app-res.zip"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" --auto-add-overlay \
  --java "$target/r-raw" --extra-packages "$packages" "${assets[@]}" \
  -o "$target/resources.ap_" "${links[@]}" -R "$target/app-res.zip"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=and.p2l
PROPS
