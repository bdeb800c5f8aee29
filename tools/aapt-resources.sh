#!/usr/bin/env bash
# Compiles app + library resources with Debian's aapt (aapt1) against framework-res.apk
# (API 29), writes R.java for the app and for every library package that has resources,
# and the resources apk (with src/main/assets) + manifest that Robolectric reads (via
# test_config.properties).
# Usage: aapt-resources.sh BASEDIR TARGETDIR
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk
out=$target/aapt; gen=$target/generated-sources/aapt
rm -rf "$out" "$gen"; mkdir -p "$out/libres" "$gen"

resargs=(-S "$base/src/main/res")
pkgs=()
for d in "$target"/aar/*/; do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$out/libres/$name"
    resargs+=(-S "$out/libres/$name")
  fi
  # a library whose R.txt lists resources has code that reads <its package>.R
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done

# aapt1 + API 29 framework-res know no attribute newer than API 29: drop the references
# to android:lStar (API 31; androidx.core declares/uses it) from the library copies.
{ grep -rlE 'android:lStar' "$out/libres" || true; } | xargs -r sed -i -E '/<attr name="android:lStar"\/?>/d; s/ android:lStar="[^"]*"//g'

# A framework attribute redeclared with a format inside a styleable (constraintlayout's
# android:translationX ...) is a redefinition to aapt1: keep the reference, drop the format.
{ grep -rlE '<attr format="[^"]*" name="android:' "$out/libres" || true; } | xargs -r sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g'

# Library resource dirs for API 30+ (values-v31, color-v31, ...) reference framework
# resources newer than framework-res.apk (e.g. @android:color/system_neutral1_1000): drop
# them; the unqualified fallbacks stay, so Robolectric resolves those on SDK 35.
find "$out/libres" -mindepth 2 -maxdepth 2 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -print0 | xargs -0 -r rm -rf

# aapt2-only syntax in library values: <id name="x"/> (aapt1 wants <item type="id" .../>)
{ grep -rlE '<id name=' "$out/libres" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g'

# the game host's classes read their own R (com.unity3d.player.R) from the app's resources
pkgs+=(com.unity3d.player)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)" | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${resargs[@]}" \
  -I "$fw" -J "$gen" --extra-packages "$extra" -A "$base/src/main/assets" \
  -F "$out/resources.ap_"
cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
echo "aapt: $(find "$gen" -name R.java | wc -l) R.java files, $(unzip -l "$out/resources.ap_" | tail -1)"
