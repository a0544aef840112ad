#!/usr/bin/env bash
# Build step run by the pom (generate-sources): puts the classes of the unpacked AAR dependencies on the
# class path (target/classes, test-scope ones in target/test-classes), then runs Debian's aapt over the
# app's resources and theirs: R for the app and each library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
res_args=(-S "$base/src/main/res")
packages=()
rm -rf "$target/aar-res" "$target/generated-sources/r" "$target/aar-unpacked"
mkdir -p "$target/aar-res" "$target/aar-unpacked" "$target/generated-sources/r" "$target/classes" "$target/test-classes"

unpack_classes() { # aar file, destination
  local dir="$target/aar-unpacked/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

for file in "$target"/aar/*.aar; do
  name=$(basename "$file" .aar)
  unpack_classes "$file" "$target/classes"
  aar="$target/aar-unpacked/$name"
  [ -d "$aar/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  packages+=("$pkg")
  out="$target/aar-res/$name"
  cp -r "$aar/res" "$out"
  # aapt1 reads older syntax: drop what API 29 lacks and write library shorthands in its own form.
  rm -rf "$out"/*-v30 "$out"/*-v31 "$out"/*-v3[2-9]
  find "$out" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"( )?/>#<attr name="\1"/>#g' {} +
  find "$out" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$out")
done

for file in "$target"/aar-test/*.aar; do
  [ -f "$file" ] && unpack_classes "$file" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
