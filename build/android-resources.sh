#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and builds the resource apk with Debian's aapt.
# Argument: the Maven build directory (target/).
set -euo pipefail
target=$1
root=$(cd "$target/.." && pwd)
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/tmp"

unpack() { # unpack <aar> <classes dir>
  local dir=${1%.aar}
  mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" 
  done
  return 0
}
while read -r aar; do unpack "$aar" "$target/classes"; done < <(find "$aars/main" -name '*.aar')
while read -r aar; do
  [ -f "$aars/main/${aar#$aars/test/}" ] || unpack "$aar" "$target/test-classes"
done < <(find "$aars/test" -name '*.aar')

# aapt 1 reads neither API 31's android:lStar nor aapt2's <id name=.../>.
res=() packages=()
while read -r dir; do
  [ -d "$dir/res" ] || continue
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ "$package" = androidx.recyclerview ] || packages+=("$package")
done < <(find "$aars/main" -name AndroidManifest.xml -printf '%h\n' | sort)

gen=$target/generated-r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$target/app.apk"
# The checked-in R.java of the app stays; the libraries' R classes are compiled here.
rm "$gen/com/ralterex/ang/R.java"
find "$gen" -name R.java > "$target/r-sources.txt"
javac -nowarn -d "$target/classes" @"$target/r-sources.txt"
