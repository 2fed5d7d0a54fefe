#!/usr/bin/env bash
# Android resource step for a Maven-only build (run by exec-maven-plugin in generate-sources).
# usage: android-res.sh BASEDIR BUILDDIR ANDROID_ALL_JAR AAR_LIST_FILE JAVA_HOME
#   AAR_LIST_FILE: output of `dependency:list -DincludeTypes=aar -DoutputAbsoluteArtifactFilename=true`
# Produces:
#   BUILDDIR/aars/<g>__<a>/          every AAR unpacked (res/, assets/, jni/, AndroidManifest.xml ...)
#   BUILDDIR/classes/                 every AAR's classes.jar + libs/*.jar unpacked (so javac/kotlinc/surefire see them)
#   BUILDDIR/generated-sources/r/     R.java for the app package and for every AAR package (same ids)
#   BUILDDIR/android/resources.ap_    the binary resource apk Robolectric loads
#   BUILDDIR/test-classes/com/android/tools/test_config.properties
#   BUILDDIR/native/libalice_renderer.so  the renderer stand-in from stubs/native
set -euo pipefail
BASE=$1; OUT=$2; ANDROID_ALL=$3; AARLIST=$4; JHOME=$5
FW=/usr/share/android-framework-res/framework-res.apk
A=$OUT/android; AARS=$OUT/aars
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$A" "$AARS" "$OUT/generated-sources/r"
mkdir -p "$A/assets" "$A/ext/res/values" "$AARS" "$OUT/classes" "$OUT/generated-sources/r" \
         "$OUT/test-classes/com/android/tools" "$OUT/native"

# 1. framework-ext.apk: public android:attr ids that exist in android-all (API 35) but not in
#    Debian's API-29 framework-res.apk (e.g. android:lStar used by androidx.core >= 1.7).
#    Passed as a second -I so aapt can resolve them; the ids are the real public ones.
unzip -p "$ANDROID_ALL" 'android/R$attr.class' > "$A/ext/Rattr.class"
aapt dump resources "$FW" | sed -n 's/.*spec resource 0x01[0-9a-f]* android:^\{0,1\}attr[a-z-]*\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$A/ext/have.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  javap -constants "$A/ext/Rattr.class" | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \(-\?[0-9]*\);.*/\1 \2/p' |
  while read -r name val; do
    grep -qxF "$name" "$A/ext/have.txt" && continue
    fmt=''; [ "$name" = lStar ] && fmt=' format="float"'
    printf '<attr name="%s"%s/><public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$fmt" "$name" "$val"
  done
  echo '</resources>'
} > "$A/ext/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$A/ext/AndroidManifest.xml"
aapt package -f -x -M "$A/ext/AndroidManifest.xml" -S "$A/ext/res" -I "$FW" -F "$A/framework-ext.apk" >/dev/null 2>&1

# 2. unpack AARs in dependency:list order (nearer dependencies first = higher resource priority)
RES=(); PKGS=(); MANIFESTS=()
while read -r line; do
  f=$(printf '%s\n' "$line" | sed -n 's/.*:\(\/.*\.aar\).*/\1/p'); [ -n "$f" ] || continue
  ga=$(printf '%s\n' "$line" | sed -n 's/^ *\([^:]*\):\([^:]*\):aar:.*/\1__\2/p')
  d=$AARS/$ga; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  # test-scope AARs (e.g. androidx.test:monitor from robolectric) -> test-classes, no resources
  case "$line" in *:test:/*) cls=$OUT/test-classes; istest=1;; *) cls=$OUT/classes; istest=0;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$cls"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$cls"; done
  [ $istest = 1 ] && continue
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$A/assets/"
  # aapt2-era value syntax that aapt 1 rejects:
  #  <id name="x"/>  -> <item type="id" name="x"/>       (lifecycle/activity/savedstate >= 2.6/1.7/1.2)
  #  <attr name="android:foo" format="..."/> inside a styleable -> drop format (constraintlayout 2.1.4)
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr[^>]*)[[:space:]]format="[^"]*"([^>]*name="android:)#\1\2#g' \
      -e 's#(<attr[^>]*name="android:[^"]*"[^>]*)[[:space:]]format="[^"]*"#\1#g' {} +
  fi
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  [ -n "$pkg" ] && PKGS+=("$pkg")
  MANIFESTS+=("$d/AndroidManifest.xml")
done < "$AARLIST"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$A/assets/"
APP_PKG=$(tr '\n' ' ' < "$BASE/src/main/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
# com.appsflyer: the bindings read com.appsflyer.R.id.*; no such SDK is used, so its R is the app's ids
EXTRA=$( (printf '%s\n' "${PKGS[@]}"; echo com.appsflyer) | grep -vxF "$APP_PKG" | sort -u | paste -sd: -)

# 3. merged manifest (library <application> children such as the play-services
#    com.google.android.gms.version meta-data, permissions, activities, providers)
"$JHOME/bin/java" "$BASE/build-tools/ManifestMerge.java" "$A/AndroidManifest.xml" "$BASE/src/main/AndroidManifest.xml" "${MANIFESTS[@]}"

# 4. aapt: one resource table for app + all AARs; R.java for the app and (--extra-packages) every AAR package
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$A/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES[@]}" \
  -A "$A/assets" \
  -I "$FW" -I "$A/framework-ext.apk" \
  --extra-packages "$EXTRA" \
  -J "$OUT/generated-sources/r" \
  --output-text-symbols "$A" \
  -F "$A/resources.ap_" 2>&1 | grep -vE 'entry index\([0-9]+\) is beyond type entryCount|ResTable_typeSpec entry count inconsistent|nothing matches overlay file' || true
[ -f "$A/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

# 5. Robolectric build-system API (read by org.robolectric.internal.DefaultManifestFactory)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$A/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PKG
EOF

# 6. renderer stand-in stubs/native/*.c -> BUILDDIR/native/libalice_renderer.so (surefire: -Djava.library.path)
gcc -shared -fPIC -O2 -I"$JHOME/include" -I"$JHOME/include/linux" "$BASE"/stubs/native/*.c -o "$OUT/native/libalice_renderer.so"
echo "android-res: ${#PKGS[@]} AARs, extra packages: $(echo "$EXTRA" | tr ':' ' ' | wc -w)"
