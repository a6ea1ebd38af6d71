#!/usr/bin/env bash
# Unpacks each AAR that Maven copied (its classes into the class output, its res beside it), then
# packages src/main/res with every AAR's res through Debian's aapt: writes R.java for the app and
# for each library package, and the resource apk that Robolectric loads.
# Usage: aapt.sh <dir of the copied .aar files> <target dir> <classes dir> <framework-res.apk>
set -euo pipefail
aars=$1; target=$2; classes=$3; framework=$4
cd "$(dirname "$0")/.."
args=(-S src/main/res)
packages=()
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # this aapt reads an id only as <item type="id">; newer AARs declare it as <id name=...>
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  fi
  marker="$classes/.aar-$(basename "$dir")"
  if [ -f "$dir/classes.jar" ] && [ ! -f "$marker" ]; then
    (cd "$classes" && jar xf "$dir/classes.jar") && touch "$marker"
  fi
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$classes/META-INF"
[ -d src/main/assets ] && args+=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" "${args[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
