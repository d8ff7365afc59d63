#!/bin/sh
# Called by Maven (generate-sources) after maven-dependency-plugin copied every AAR to $T/aar.
# 1. unpack each AAR; its classes.jar (+ libs/*.jar) go into target/classes (so on compile & test class path)
# 2. patch the three aapt2-only idioms found in AndroidX res so Debian's aapt1 accepts them
# 3. aapt: R.java for the app + every library package (-> target/generated-sources/r, compiled by Maven),
#    and target/resources.ap_, the resource apk Robolectric loads
# 4. write com/android/tools/test_config.properties for Robolectric
set -eu
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
[ -x /usr/bin/aapt ] && [ -f $FW ] || { echo 'need: apt-get install -y aapt android-framework-res unzip' >&2; exit 1; }
X=$T/aar/x; rm -rf "$X" "$T/generated-sources/r"; mkdir -p "$X" "$T/classes" "$T/generated-sources/r"
S=; P=
for f in "$T"/aar/*.aar; do
  d=$X/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
# aapt1 lacks: <id name=../> (aapt2 short form), format= on redeclared android: attrs, forward @id refs in layouts
find "$X" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
find "$X" -path '*/res/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
# App res first: with aapt1 the leftmost -S wins; later -S dirs are overlays (--auto-add-overlay adds their new names)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I "$FW" --extra-packages "${P#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(cd "$T" && pwd)/resources.ap_" \
  "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)" \
  > "$T/test-classes/com/android/tools/test_config.properties"
