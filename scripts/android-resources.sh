#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the androidx/material AARs that Maven copied to
# target/aar, puts their classes on the class path, and compiles their resources together with
# the app's through Debian's aapt: R for the app and each library package, and
# target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=()
packages=()
for scope in compile test; do
  [ -d "$T/aar/$scope" ] || continue
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for aar in "$T/aar/$scope"/*.aar; do
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' >/dev/null
    done
    if [ "$scope" = compile ] && [ -d "$dir/res" ]; then
      # What aapt v1 on API 29's framework refuses: android:lStar, the short <id/>, a format on an
      # android: attribute, and "@id/" used before its "@+id/".
      find "$dir/res" -name '*.xml' -path '*values*' -exec perl -pi -e \
        's#<attr name="android:lStar"\s*/>##g; s#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#<attr (format="[^"]*" )?name="(android:[^"]*)"( format="[^"]*")?#<attr name="$2"#g' {} +
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      refs=$(unzip -p "$dir/classes.jar" 2>/dev/null | grep -ac "${pkg//.//}/R\\$" || true)
      [ "${refs:-0}" -gt 0 ] && packages+=("$pkg")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# core reads R.styleable.ColorStateListItem_android_lStar on SDK >= 31; with that attribute
# dropped above, it is an alias of ColorStateListItem_lStar's index.
find "$T/generated-sources/r" -name R.java -exec perl -pi -e \
  's/^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);/$&\n$1public static final int ColorStateListItem_android_lStar=$3;/' {} +
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jaltanor.battery100alarm
PROPS
