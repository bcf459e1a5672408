#!/bin/sh
# Unpacks the AAR libraries (classes into target/classes, resources beside them) and runs
# aapt: R.java for the app's packages and the libraries that read their own R, and the
# compiled resources (resources.ap_) that Robolectric loads. Called by the pom.
set -e
target="$1"
framework="$2"
base=$(dirname "$0")/..
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aars"
res_dirs=""
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$target/classes" || [ $? -eq 11 ]; }
  done
  # androidx repeats the support library's resources; its classes read them from the same names
  grep -q 'package="androidx' "$dir/AndroidManifest.xml" && continue
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res_dirs="$res_dirs -S $dir/res"
done
packages=com.ralmefen.backend:com.ralmefen.circularslider
packages=$packages:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat
packages=$packages:android.support.v7.appcompat:android.support.v7.recyclerview
packages=$packages:androidx.coordinatorlayout:androidx.core:com.viewpagerindicator
packages=$packages:com.google.android.gms.base:com.google.android.gms.common:com.google.android.gms.maps
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $res_dirs -A "$base/src/main/assets" \
  -I "$framework" \
  -F "$target/resources.ap_" \
  --extra-packages "$packages"
