#!/usr/bin/env bash
# Does the Android steps that Maven can't, in generate-sources: unzips the AARs' classes into
# target/classes (test-scope ones into target/test-classes), makes R and the resource apk with
# Debian's aapt, and writes Robolectric's test_config.properties.
# Usage: android-prep.sh <project basedir> <build dir>
set -euo pipefail

BASE=$(cd "$1" && pwd)
mkdir -p "$2"
T=$(cd "$2" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$T/generated-sources/r
APK=$T/resources.ap_
EXPLODED=$T/aar/exploded

command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "android-prep: apt-get install -y aapt android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PKG=$(manifest_package "$MANIFEST")

rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

res_args=(-S "$BASE/src/main/res")
extra_pkgs=()
for scope in main test; do
	dest=$T/classes
	[ "$scope" = test ] && dest=$T/test-classes
	for aar in "$T"/aar/"$scope"/*.aar; do
		[ -e "$aar" ] || continue
		dir=$EXPLODED/$scope/$(basename "$aar" .aar)
		mkdir -p "$dir"
		unzip -qo "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
		done
		[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
		# A library's classes use <its manifest package>.R; its R.txt is empty when it has none.
		[ -s "$dir/R.txt" ] && extra_pkgs+=("$(manifest_package "$dir/AndroidManifest.xml")")
	done
done
extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M "$MANIFEST" -I "$FRAMEWORK" "${res_args[@]}" -J "$GEN" --extra-packages "$extra" -F "$APK"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
END
