#!/bin/bash
# Stands in for Android's Gradle plugin: unpacks the AARs that Maven copied to target/aars,
# puts their classes in target/classes, makes R, BuildConfig and the resources apk with
# Debian's aapt, and writes the config from which Robolectric loads them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=$T/generated-sources/aapt
PKG=dil.meat_recipe
rm -rf $T/aar-x "$OUT"
mkdir -p $T/aar-x "$OUT" $T/classes/com/android/tools $T/device/data/data/$PKG
res=(-S src/main/res)
extra=()
for aar in $T/aars/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
IFS=: ; pkgs="${extra[*]}"; unset IFS
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$OUT" -F $T/resources.ap_
mkdir -p "$OUT/dil/meat_recipe"
cat > "$OUT/dil/meat_recipe/BuildConfig.java" <<EOF
package $PKG;

public final class BuildConfig {
  public static final String APPLICATION_ID = "$PKG";
}
EOF
cat > $T/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
EOF
