#!/bin/sh
# Unpacks every AAR that Maven copied, puts its jars on the class path (target/classes) and runs
# Debian's aapt over the app's resources and the AARs' ones: the resource apk that Robolectric
# loads, and the R classes of the app, its library packages and every AAR with resources.
# Usage: build/aapt.sh <aar dir> <target dir> <R source dir>
set -e
AAR=$1; TARGET=$2; RDIR=$3
APP_PACKAGES="com.app.ffcs:com.app.ffcs.scan:oblatix.ezopensdk:oblatix.ezopensdkcommon"
res=""; extra="$APP_PACKAGES"
for aar in "$AAR"/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # unzip exits 11 when a jar has no META-INF to leave out
      [ -f "$jar" ] && { unzip -q -o "$jar" -d "$TARGET/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    touch "$dir"
  fi
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    extra="$extra:$pkg"
  fi
done
mkdir -p "$RDIR"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $res -A src/main/assets \
  -J "$RDIR" -F "$TARGET/res.apk" --extra-packages "$extra"
