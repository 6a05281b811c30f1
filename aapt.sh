#!/bin/sh
# Resource step, run by Maven before compiling: Debian's aapt makes R and target/resources.apk from the manifest,
# src/main/res and the unpacked AARs' res; the AARs' classes go on the class path.
set -e
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S="" P=""
for f in $T/aar/*.aar; do
  a=${f%.aar}; rm -rf $a; unzip -qo $f -d $a
  [ -f $a/classes.jar ] && unzip -qo $a/classes.jar -d $T/classes
  if [ -d $a/res ]; then
    sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' $a/res/values/values.xml 2>/dev/null || true
    S="$S -S $a/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jalmevan.mobilecam.camerablock.vs
P
