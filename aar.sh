#!/usr/bin/env bash
# Build step run by Maven before compiling (pom.xml, exec aar-aapt).
# Maven puts no AAR on a class path: each AAR copied into target/aar/{main,test} is unpacked and
# its classes go to target/classes (main) or target/test-classes (test). Then Debian's aapt makes
# R and the resource apk that Robolectric reads (src/test/resources/com/android/tools).
set -euo pipefail
target=$1 rdir=$2
cd "$(dirname "$0")"

for scope in main test; do
  out=$target/classes
  [ $scope = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
  done
done

# The scanner view reads its own attributes through me.dm7.barcodescanner.core.R
core=$(ls -d "$target"/aar/main/core-1.9.8)
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$core/res" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages me.dm7.barcodescanner.core -J "$rdir" -F "$target/resources.ap_"
