#!/bin/sh
# Puts the classes of each AAR dependency on the class path and makes R (app and AAR packages) with aapt.
set -e
cd "$(dirname "$0")"
B=target
mkdir -p $B/generated-sources/r $B/classes
RES="-S src/main/res"; PKGS=""
for a in $B/aars/*.aar; do
  d=$B/aar/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $B/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay ${PKGS:+--extra-packages ${PKGS#:}} -J $B/generated-sources/r \
  -M src/main/AndroidManifest.xml $RES $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -F $B/resources.ap_
