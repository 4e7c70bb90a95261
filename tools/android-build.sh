#!/usr/bin/env bash
# Run by Maven in generate-sources: puts every AAR's classes into target/classes and compiles the
# app's resources with those of the AARs into target/resources.ap_ and the R classes.
set -euo pipefail
target="$1"
rdir="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$rdir"
res_args=(-S "$base/src/main/res")
packages="com.garrozo:com.dorsario.social.wechat"
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  out="$target/aar/$name"
  rm -rf "$out"
  mkdir -p "$out"
  unzip -q -o "$aar" -d "$out"
  [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$target/classes"
  for jar in "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    # Debian's aapt refuses <id name="x"/> in values files.
    find "$out/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$out/res")
    pkg="$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)"
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$framework" \
  -J "$rdir" \
  -F "$target/resources.ap_" \
  --extra-packages "$packages"
