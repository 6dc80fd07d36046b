#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AAR dependencies onto the class paths and links
# the app's resources with theirs by aapt2, every id pinned to its number in the committed R.java.
# Writes Robolectric's test_config.properties. Argument: the build directory.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=$1
res=$out/res-build
rm -rf "$res" "$out/generated-sources/aapt"
mkdir -p "$res/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/aapt"

# AARs: classes.jar onto the class path of their scope, res/ and the manifest package kept for linking.
packages=()
links=()
for aar in "$out"/aar/*/*.aar; do
	scope=$(basename "$(dirname "$aar")")
	name=$(basename "$aar" .aar)
	dir=$res/aar/$name
	unzip -qo "$aar" -d "$dir"
	dest=$out/classes
	[ "$scope" = test ] && dest=$out/test-classes
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
	if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		# SweetAlert 1.3 names materialish-progress 1.0's attribute; 1.7 renamed it.
		grep -rl 'wheel:progressIndeterminate' "$dir/res" | xargs -r sed -i 's/wheel:progressIndeterminate/wheel:matProg_progressIndeterminate/g' || true
		aapt2 compile --dir "$dir/res" -o "$res/$name.zip"
		links+=(-R "$res/$name.zip")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done

# Stable ids from the committed R.java: every int outside styleable keeps its number.
awk '
	/public static final class / { type = $5 }
	/static final int / && type != "styleable" {
		gsub(/;/, ""); printf "com.market.steel:%s/%s = 0x%08x\n", type, $5, $7
	}' "$here/src/main/java/com/market/steel/R.java" > "$res/stable-ids.txt"

aapt2 compile --dir "$here/src/main/res" -o "$res/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$out/app.ap_" -I /usr/share/android-framework-res/framework-res.apk \
	--manifest "$here/src/main/AndroidManifest.xml" --stable-ids "$res/stable-ids.txt" \
	--auto-add-overlay "${links[@]}" -R "$res/app.zip" \
	--java "$out/generated-sources/aapt" --extra-packages "$extra"
# The committed R.java and Manifest.java are the app's: drop the ones aapt2 writes.
rm -f "$out/generated-sources/aapt/com/market/steel/R.java" "$out/generated-sources/aapt/com/market/steel/Manifest.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
PROPS
