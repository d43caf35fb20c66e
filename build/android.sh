#!/usr/bin/env bash
# Unpacks the support-library aars and runs aapt: called by Maven (antrun) in generate-sources.
# Usage: android.sh BUILD_DIR
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
unpack() { # aar dir, classes destination
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2"
  done
}
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
unpack "$out/aars" "$out/classes"
unpack "$out/aars-test" "$out/test-classes"
res=()
for lib in design appcompat-v7 recyclerview-v7 cardview-v7 transition coordinatorlayout support-compat; do
  res+=(-S "$(ls -d "$out"/aars/com.android.support.$lib/res)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.transition:android.support.coordinatorlayout:android.support.compat \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
