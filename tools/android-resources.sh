#!/bin/bash
# Unpacks the support library AARs into target/classes and makes R.java and resources.ap_ with
# Debian's aapt. Called by Maven (generate-sources) as: android-resources.sh <basedir> <target>
set -e
base="$1"; target="$2"
mkdir -p "$target/classes" "$target/r" "$target/aar-unpacked"
libres=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then libres+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${libres[@]}" -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$target/r" -F "$target/resources.ap_" --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout
