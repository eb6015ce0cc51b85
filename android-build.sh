#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml):  android-build.sh <basedir> <build-dir> <app-package>
#  1. installs aapt, framework-res (API 29), jarjar, unzip via apt if absent
#  2. unzips the AARs that dependency:copy-dependencies put in target/aars/{main,test}; their classes.jar -> target/classes
#  3. aapt: src/main/res + every AAR's res -> R.java for the app and every AAR package, and target/app-res.apk
#  4. writes com/android/tools/test_config.properties (Robolectric's "build system API") into target/test-classes
#  5. writes rex.ibaselibrary.BuildConfig (BUILD_TYPE, SERVER_URL, FACE_ID_URL) and copies src/main/java, less the excluded files,
#     to target/src-main
#  6. relocates kotlin-android-extensions (built for kotlin-compiler-embeddable) for kotlin-maven-plugin's unshaded compiler
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; SERVER_URL=$4; FACE_ID_URL=$5; EXCLUDE=${6:-}
FW=/usr/share/android-framework-res/framework-res.apk
JARJAR=/usr/share/java/jarjar.jar
PKGS_APT="aapt android-framework-res libjarjar-java unzip"

if ! command -v aapt >/dev/null || [ ! -f "$FW" ] || [ ! -f "$JARJAR" ] || ! command -v unzip >/dev/null; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -qq $PKGS_APT >/dev/null 2>&1 || { apt-get update -qq && apt-get install -y -qq $PKGS_APT >/dev/null; }
fi

# 2. AARs
for f in "$OUT"/aars/*/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  # aapt v1 does not know aapt2's <id name="x"/> shorthand
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    # exit 1 is a warning only (an empty classes.jar)
    if [ -f "$j" ]; then unzip -qo "$j" -d "$OUT/classes" || [ $? -eq 1 ]; fi
  done
done

# 3. aapt: app res first (wins), then library res as overlays; R for every library that has resources
RES_ARGS=(-S "$BASE/src/main/res"); PKGS=()
for d in "$OUT"/aars/main/*/; do
  if [ -d "${d}res" ]; then RES_ARGS+=(-S "${d}res"); fi
  if [ -s "${d}R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)"); fi
done
GEN=$OUT/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
EXTRA=com.obbelix.easytransport:rex.ibaselibrary${EXTRA:+:$EXTRA}
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${RES_ARGS[@]}" \
  -J "$GEN" -F "$OUT/app-res.apk"

# the app keeps its own com.obbelix.easytransport.Manifest (the push permission names)
rm -f "$GEN/com/obbelix/easytransport/Manifest.java"

# 4. Robolectric reads /com/android/tools/test_config.properties from the test classpath
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/app-res.apk
android_custom_package=$PKG
PROPS

# 5. BuildConfig of the base library, and the sources that are in the build
mkdir -p "$GEN/rex/ibaselibrary"
cat > "$GEN/rex/ibaselibrary/BuildConfig.java" <<JAVA
package rex.ibaselibrary;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String BUILD_TYPE = "debug";
  public static final String SERVER_URL = "$SERVER_URL";
  public static final String FACE_ID_URL = "$FACE_ID_URL";
}
JAVA
rm -rf "$OUT/src-main"; cp -al "$BASE/src/main/java" "$OUT/src-main" 2>/dev/null || cp -a "$BASE/src/main/java" "$OUT/src-main"
for f in $EXCLUDE; do case "$f" in *.kt|*.java) rm -f "$OUT/src-main/$f";; esac; done

# 6. kotlin-android-extensions: org.jetbrains.kotlin.com.intellij -> com.intellij
KAE_IN=$OUT/tools/kotlin-android-extensions.jar; KAE_OUT=$OUT/tools/kotlin-android-extensions-unshaded.jar
if [ ! "$KAE_OUT" -nt "$KAE_IN" ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$OUT/tools/jarjar-rules.txt"
  java -jar "$JARJAR" process "$OUT/tools/jarjar-rules.txt" "$KAE_IN" "$KAE_OUT"
fi
