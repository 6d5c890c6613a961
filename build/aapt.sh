#!/bin/bash
# Usage: build/aapt.sh <basedir> <build dir>
# Puts the classes of every AAR (copied by copy-dependencies to target/aar-files) into target/classes
# and makes R (org.lansaza.app, org.lansaza.lib, org.lansaza and each library's package; the app's package is org.lansaza.wallpaper) with Debian's aapt.
set -euo pipefail
B="$1"; T="$2"; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/libclasses"
FWATTRS="$T/fw-attrs.txt"; [ -f "$FWATTRS" ] || aapt dump resources "$FW" | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's#android:attr/##' | sort -u > "$FWATTRS"
RES=(-S "$B/src/main/res"); PKGS=(org.lansaza.lib org.lansaza)
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  if [ ! -f "$T/libclasses/.done-$n" ] || [ "$f" -nt "$T/libclasses/.done-$n" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && unzip -qo "$f" 'classes.jar' 'AndroidManifest.xml' 'res/*' 'libs/*' 2>/dev/null || true)
    [ -d "$d/res" ] && python3 "$B/build/fixres.py" "$FWATTRS" "$d/res"
    [ -f "$d/classes.jar" ] && (cd "$T/libclasses" && unzip -qo "$d/classes.jar")
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$T/libclasses" && unzip -qo "$j"); done
    touch "$T/libclasses/.done-$n"
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  [ -n "$p" ] && PKGS+=("$p")
  # the old support libraries (material-dialogs 0.9 needs their RecyclerView) declare the same attrs as AndroidX
  # in other formats: their R takes the AndroidX ids, so their own resources are left out
  case "$n" in com.android.support.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
done
# each build starts from the libraries' classes alone, so no class of a file now outside the build stays behind
rm -rf "$T/classes"; cp -a "$T/libclasses" "$T/classes"
ASSETS=$B/src/main/assets; [ -d "$ASSETS" ] || ASSETS=
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id --custom-package org.lansaza.app \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" ${ASSETS:+-A "$ASSETS"} -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
{ cat "$T"/aar/*/dropped-attrs.txt 2>/dev/null || true; } | sort -u > "$T/dropped-attrs.txt"
python3 "$B/build/rclasses.py" "$T/generated-sources/r" "$T/dropped-attrs.txt"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=org.lansaza.app
P
